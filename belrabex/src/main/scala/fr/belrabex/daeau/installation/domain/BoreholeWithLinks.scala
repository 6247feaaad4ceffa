/*
 * Joins a borehole sheet and its link lists in one JSON shape: the 37 sheet fields of
 * InstallationBorehole, here with an optional id, followed by the same eight optional lists as
 * BoreholeLinks. The companion's apply builds it from a stored InstallationBorehole plus a
 * BoreholeLinks, and getLinks splits the lists back out. A value built with apply and split with
 * getLinks therefore gives back the same lists under the sheet's id. Reads and writes go through
 * one Jsonx Format covering all 45 fields.
 */
package fr.belrabex.daeau.installation.domain

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import fr.belrabex.daeau.installation.links.borehole.civilGen.BoreholeCivilEng
import fr.belrabex.daeau.installation.links.borehole.equipements.BoreholeEquipment
import fr.belrabex.daeau.installation.links.borehole.management.BoreholeManagement
import fr.belrabex.daeau.installation.model.borehole.{BoreholeComment, Drilling}
import fr.belrabex.daeau.station.links.aquifer.StationAquifer
import fr.belrabex.daeau.station.links.casings.Casing
import fr.belrabex.daeau.station.links.lithology.Lithology
import fr.belrabex.daeau.installation.model.borehole.InstallationBorehole
import fr.belrabex.utils.DateTimeFormatUtil._
import org.joda.time.DateTime
import play.api.libs.json.Format

/** A borehole sheet with its link lists. */
case class BoreholeWithLinks(id: Option[Long] = None,
                             nature: Option[Int] = None,
                             superficialWaterIsolation: Option[Boolean] = None,
                             supIsolationToVerify: Option[Boolean] = None,
                             nonIsolatedWaterTables: Option[String] = None,
                             isolatedWaterTables: Option[String] = None,
                             isolationToVerify: Option[Boolean] = None,
                             isolationComment: Option[String] = None,
                             waterTableAccompaniment: Option[Boolean] = None,
                             watershed: Option[String] = None,
                             hourWaterFlow: Option[Double] = None,
                             yearWaterFlow: Option[Double] = None,
                             cementationTubing: Option[Boolean] = None,
                             pumpType: Option[String] = None,
                             zReferenceMark: Option[Double] = None,
                             referenceMarkComment: Option[String] = None,
                             arrestCode: Option[String] = None,
                             arrestDate: Option[DateTime] = None,
                             serviceDate: Option[DateTime] = None,
                             allowedHourWaterFlow: Option[Double] = None,
                             allowedYearWaterVolume: Option[Double] = None,
                             operator: Option[Int] = None,
                             managementUnit: Option[String] = None,
                             distributionUnit: Option[String] = None,
                             fieldMode: Option[Int] = None,
                             depth: Option[Double] = None,
                             surfaceGeology: Option[String] = None,
                             pumpDepth: Option[Double] = None,
                             drillingBlowRate: Option[Double] = None,
                             overflowPresence: Option[Boolean] = None,
                             overflowRating: Option[Double] = None,
                             arrestValidityDuration: Option[Int] = None,
                             gravitationalStation: Option[Boolean] = None,
                             dayVolumeAllowed: Option[Double] = None,
                             sharedVolumeCapture: Option[Double] = None,
                             operatingDayTime: Option[Double] = None,
                             withdrawnFlowTest: Option[Double] = None,
                             link_lithology: Option[Seq[Lithology]] = None,
                             link_casings: Option[Seq[Casing]] = None,
                             link_aquifers: Option[Seq[StationAquifer]] = None,
                             link_boreholeComments: Option[Seq[BoreholeComment]] = None,
                             link_drillings: Option[Seq[Drilling]] = None,
                             link_managements: Option[Seq[BoreholeManagement]] = None,
                             link_civilEngs: Option[Seq[BoreholeCivilEng]] = None,
                             link_equipments: Option[Seq[BoreholeEquipment]] = None) {
  /**
   * Calls id.get, so it throws NoSuchElementException when id is None; the id must be set before
   * the lists are split off. The id becomes idStation and each list passes unchanged, with None
   * staying None. For example, a value with id Some(12) and only link_casings set yields
   * BoreholeLinks(12) carrying that casing list and seven None lists.
   */
  def getLinks: BoreholeLinks = BoreholeLinks(id.get, link_lithology, link_casings, link_aquifers, link_boreholeComments,
    link_drillings, link_managements, link_civilEngs, link_equipments)
}

object BoreholeWithLinks {
  /**
   * Takes the id from borehole.id wrapped in Some and ignores links.idStation, so when the two ids
   * differ the sheet's id wins. Arguments are positional and must follow the constructor order
   * exactly. Most neighbours share a type such as Option[Double] or Option[String], so a swapped
   * pair compiles and silently fills the wrong fields. A field added to InstallationBorehole has
   * to be added here and in the case class at the same position.
   */
  def apply(borehole: InstallationBorehole, links: BoreholeLinks): BoreholeWithLinks =
    BoreholeWithLinks(Some(borehole.id),
      borehole.nature, borehole.superficialWaterIsolation, borehole.supIsolationToVerify, borehole.nonIsolatedWaterTables,
      borehole.isolatedWaterTables, borehole.isolationToVerify, borehole.isolationComment, borehole.waterTableAccompaniment,
      borehole.watershed, borehole.hourWaterFlow, borehole.yearWaterFlow, borehole.cementationTubing,
      borehole.pumpType, borehole.zReferenceMark, borehole.referenceMarkComment, borehole.arrestCode,
      borehole.arrestDate, borehole.serviceDate, borehole.allowedHourWaterFlow, borehole.allowedYearWaterVolume,
      borehole.operator, borehole.managementUnit, borehole.distributionUnit, borehole.fieldMode,
      borehole.depth, borehole.surfaceGeology, borehole.pumpDepth, borehole.drillingBlowRate,
      borehole.overflowPresence, borehole.overflowRating, borehole.arrestValidityDuration, borehole.gravitationalStation,
      borehole.dayVolumeAllowed, borehole.sharedVolumeCapture, borehole.operatingDayTime, borehole.withdrawnFlowTest,
      links.link_lithology, links.link_casings, links.link_aquifers, links.link_boreholeComments,
      links.link_drillings, links.link_managements, links.link_civilEngs, links.link_equipments)

  /**
   * Jsonx.formatCaseClass handles the 45 fields, which is past the 22-field limit of Play JSON's
   * Json.format macro. JSON keys are the Scala field names, so link_lithology and zReferenceMark
   * appear as written.
   */
  implicit val format: Format[BoreholeWithLinks] = Jsonx.formatCaseClass[BoreholeWithLinks]
}
