/*
 * Carries a borehole's id and its eight optional link lists apart from the sheet's own fields, in
 * the shape BoreholeWithLinks.getLinks builds, with a JSON Format for reading and writing it.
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
import play.api.libs.json.Format

/** The link lists of a borehole; a list left to None is not rewritten. */
case class BoreholeLinks(idStation: Long,
                         link_lithology: Option[Seq[Lithology]] = None,
                         link_casings: Option[Seq[Casing]] = None,
                         link_aquifers: Option[Seq[StationAquifer]] = None,
                         link_boreholeComments: Option[Seq[BoreholeComment]] = None,
                         link_drillings: Option[Seq[Drilling]] = None,
                         link_managements: Option[Seq[BoreholeManagement]] = None,
                         link_civilEngs: Option[Seq[BoreholeCivilEng]] = None,
                         link_equipments: Option[Seq[BoreholeEquipment]] = None)

object BoreholeLinks {
  /**
   * formatCaseClass derives reads and writes from the nine fields. A JSON object holding only
   * idStation and link_drillings decodes with the other seven lists as None.
   */
  implicit val format: Format[BoreholeLinks] = Jsonx.formatCaseClass[BoreholeLinks]
}
