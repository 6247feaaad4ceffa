/*
 * Holds the link collections of one quality station, keyed by its id, and gives them a JSON
 * format. Every field has a default, so new QualitometerLinks() yields id 0 with all twenty
 * collections None. QualitometerWithLinks uses that value to build a station without links, and
 * its getLinks produces this type from a combined station. Because id is a plain Double defaulting
 * to 0, a value built without an id cannot be told apart from one for a station whose id is 0.
 */
package fr.belrabex.daeau.quality.domain

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import fr.belrabex.daeau.station.links.accessibilities.Accessibilities
import fr.belrabex.daeau.station.links.altimetrySystem.AltimetrySystem
import fr.belrabex.daeau.station.links.aquifer.StationAquifer
import fr.belrabex.daeau.station.links.arrangements.Arrangement
import fr.belrabex.daeau.station.links.casings.Casing
import fr.belrabex.daeau.station.links.contacts.StationContacts
import fr.belrabex.daeau.station.links.contributor.StationContributorLink
import fr.belrabex.daeau.station.links.functions.StationFunction
import fr.belrabex.daeau.station.links.geo.GeoData
import fr.belrabex.daeau.station.links.hydroEntity.StationHydroEntity
import fr.belrabex.daeau.station.links.landmark.Landmark
import fr.belrabex.daeau.station.links.lithologicType.LithologicType
import fr.belrabex.daeau.station.links.lithology.Lithology
import fr.belrabex.daeau.station.links.locations.StationLocation
import fr.belrabex.daeau.station.links.measureMethod.MeasureMethod
import fr.belrabex.daeau.station.links.network.StationNetwork
import fr.belrabex.daeau.station.links.samplePoints.StationSamplePoint
import fr.belrabex.daeau.station.links.usages.Usage
import fr.belrabex.daeau.station.links.watermass.StationWatermass
import fr.belrabex.daeau.station.links.work.StationWorkLink
import play.api.libs.json.Format

/** The twenty link collections of a quality station. */
case class QualitometerLinks(id: Double = 0,
                             link_work: Option[Seq[StationWorkLink]] = None,
                             link_contributors: Option[Seq[StationContributorLink]] = None,
                             link_altimetrySystems: Option[Seq[AltimetrySystem]] = None,
                             link_landmarks: Option[Seq[Landmark]] = None,
                             link_networks: Option[Seq[StationNetwork]] = None,
                             link_measureMethod: Option[Seq[MeasureMethod]] = None,
                             link_watermasses: Option[Seq[StationWatermass]] = None,
                             link_lithology: Option[Seq[Lithology]] = None,
                             link_lithologicType: Option[Seq[LithologicType]] = None,
                             link_casings: Option[Seq[Casing]] = None,
                             link_functions: Option[Seq[StationFunction]] = None,
                             link_usages: Option[Seq[Usage]] = None,
                             link_arrangements: Option[Seq[Arrangement]] = None,
                             link_accessibilities: Option[Seq[Accessibilities]] = None,
                             link_geo: Option[Seq[GeoData]] = None,
                             link_contacts: Option[Seq[StationContacts]] = None,
                             link_locations: Option[Seq[StationLocation]] = None,
                             link_aquifers: Option[Seq[StationAquifer]] = None,
                             link_hydroEntity: Option[Seq[StationHydroEntity]] = None,
                             link_samplePoints: Option[Seq[StationSamplePoint]] = None)

/**
 * Each collection is an Option around a Seq, so None and Some(Seq.empty) are different values
 * here. The derived format needs an implicit Format for each of the twenty link element types, and
 * this line does not compile if any one is missing.
 */
object QualitometerLinks {
  implicit val format: Format[QualitometerLinks] = Jsonx.formatCaseClass[QualitometerLinks]
}
