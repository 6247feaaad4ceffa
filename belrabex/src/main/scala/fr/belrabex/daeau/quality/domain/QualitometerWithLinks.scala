/*
 * Converts between a station split into two values, a Qualitometer and a QualitometerLinks, and
 * one flat value holding both halves, with a JSON format for the flat form. Data enters through
 * the secondary constructors, which copy the station fields and then the link fields into place.
 * It leaves through getLinks, which rebuilds the link half using the station id. Unlike in
 * Qualitometer, id and code are optional here. A field added to Qualitometer or QualitometerLinks
 * reaches this class only once a matching parameter and constructor argument are added here as
 * well.
 */
package fr.belrabex.daeau.quality.domain

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import fr.belrabex.daeau.quality.model.Qualitometer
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
import org.joda.time.DateTime
import fr.belrabex.utils.DateTimeFormatUtil.{datetimeFormat, datetimeFormatOpt}
import play.api.libs.json.Format

/**
 * A qualitometer's own fields followed by its twenty link collections, so one value can carry a
 * station and its links together. getLinks extracts the link half, and the secondary constructors
 * combine a Qualitometer with a QualitometerLinks.
 */
case class QualitometerWithLinks(
     id: Option[Double] = None,
     code: Option[String] = None,
     name: Option[String] = None,
     nature: Option[Double] = None,
     creation: Option[DateTime] = None,
     close: Option[DateTime] = None,
     x: Option[Double] = None,
     y: Option[Double] = None,
     projection: Option[Double] = None,
     altitude: Option[Double] = None,
     comment: Option[String] = None,
     townCode: Option[String] = None,
     designation: Option[String] = None,
     startDepth: Option[Double] = None,
     endDepth: Option[Double] = None,
     recommendDepth: Option[Double] = None,
     finality: Option[String] = None,
     qualitometerType: Option[Double] = None,
     waterSourceType: Option[String] = None,
     address: Option[String] = None,
     fieldMode: Option[Double] = None,
     stateCode: Option[Double] = None,
     location: Option[String] = None,
     contactCode: Option[Double] = None,
     stationType: Option[String] = None,
     her1: Option[Double] = None,
     her2: Option[Double] = None,
     hydroCode: Option[String] = None,
     strahlerRank: Option[Double] = None,
     strahlerValue: Option[Int] = None,
     frType: Option[Double] = None,
     canal: Option[String] = None,
     niveautypologiquetheo: Option[Double] = None,
     pk: Option[Double] = None,
     watershedSurfaceArea: Option[Double] = None,
     watershed: Option[Double] = None,
     watershed2: Option[Double] = None,
     watershed3: Option[Double] = None,
     watershed4: Option[Double] = None,
     slope: Option[Double] = None,
     qualityCode: Option[Double] = None,
     representativenessCode: Option[Double] = None,
     confidential: Option[String] = None,
     countryCode: Option[String] = None,
     qualitointerCode: Option[String] = None,
     river: Option[String] = None,
     updateLogin: Option[String] = None,
     updateDate: Option[DateTime] = None,
     calciumClass: Option[Int] = None,
     fishCode: Option[Int] = None,
     jobExecutionId: Option[Int] = None,
     previsionalVisitNumber: Option[Int] = None,
     declarationTownCode: Option[String] = None,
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
     link_samplePoints: Option[Seq[StationSamplePoint]] = None
                           ) {
  /**
   * Precondition: id must be defined. id.get throws NoSuchElementException when id is None, which
   * is the default for an instance built from JSON or with the primary constructor's defaults.
   */
  def getLinks: QualitometerLinks = {
    // Copies the twenty link fields unchanged, in QualitometerLinks constructor order, and unwraps
    // id as the link id. Example: for w = new QualitometerWithLinks(q, links) with q.id 12.0 and
    // links.id 0, w.getLinks equals links except that its id is 12.0, because the secondary
    // constructor keeps the station id and drops links.id.
    QualitometerLinks(
      id.get, link_work, link_contributors, link_altimetrySystems, link_landmarks, link_networks, link_measureMethod,
      link_watermasses, link_lithology, link_lithologicType, link_casings, link_functions, link_usages,
      link_arrangements, link_accessibilities, link_geo, link_contacts, link_locations, link_aquifers,
      link_hydroEntity, link_samplePoints
    )
  }

  /**
   * Arguments are positional and must follow the primary constructor's field order exactly. The
   * ascriptions on the link arguments make the compiler reject a link passed into the wrong slot,
   * but many station fields share a type (Option[Double], Option[String]), so swapping two of
   * those still compiles and silently moves data.
   */
  def this(qualito: Qualitometer, links: QualitometerLinks) = {
    // Wraps the two required Qualitometer fields, id and code, in Some, and passes the fifty-one
    // optional ones as they are, since both classes declare them with the same Option types. The
    // id of links is never read, so the result's id always comes from the station. Every instance
    // built this way has id defined, so getLinks does not throw on it.
    this(
      Some(qualito.id),
      Some(qualito.code),
      qualito.name,
      qualito.nature,
      qualito.creation,
      qualito.close,
      qualito.x,
      qualito.y,
      qualito.projection,
      qualito.altitude,
      qualito.comment ,
      qualito.townCode ,
      qualito.designation ,
      qualito.startDepth ,
      qualito.endDepth ,
      qualito.recommendDepth ,
      qualito.finality ,
      qualito.qualitometerType ,
      qualito.waterSourceType ,
      qualito.address ,
      qualito.fieldMode ,
      qualito.stateCode ,
      qualito.location ,
      qualito.contactCode ,
      qualito.stationType ,
      qualito.her1 ,
      qualito.her2 ,
      qualito.hydroCode ,
      qualito.strahlerRank ,
      qualito.strahlerValue ,
      qualito.frType ,
      qualito.canal ,
      qualito.niveautypologiquetheo ,
      qualito.pk ,
      qualito.watershedSurfaceArea ,
      qualito.watershed ,
      qualito.watershed2 ,
      qualito.watershed3 ,
      qualito.watershed4 ,
      qualito.slope ,
      qualito.qualityCode ,
      qualito.representativenessCode,
      qualito.confidential ,
      qualito.countryCode ,
      qualito.qualitointerCode ,
      qualito.river ,
      qualito.updateLogin ,
      qualito.updateDate ,
      qualito.calciumClass ,
      qualito.fishCode ,
      qualito.jobExecutionId ,
      qualito.previsionalVisitNumber ,
      qualito.declarationTownCode ,
      links.link_work: Option[Seq[StationWorkLink]],
      links.link_contributors: Option[Seq[StationContributorLink]],
      links.link_altimetrySystems: Option[Seq[AltimetrySystem]],
      links.link_landmarks: Option[Seq[Landmark]],
      links.link_networks: Option[Seq[StationNetwork]],
      links.link_measureMethod: Option[Seq[MeasureMethod]],
      links.link_watermasses: Option[Seq[StationWatermass]],
      links.link_lithology: Option[Seq[Lithology]],
      links.link_lithologicType: Option[Seq[LithologicType]],
      links.link_casings: Option[Seq[Casing]],
      links.link_functions: Option[Seq[StationFunction]],
      links.link_usages: Option[Seq[Usage]],
      links.link_arrangements: Option[Seq[Arrangement]],
      links.link_accessibilities: Option[Seq[Accessibilities]],
      links.link_geo: Option[Seq[GeoData]],
      links.link_contacts: Option[Seq[StationContacts]],
      links.link_locations: Option[Seq[StationLocation]],
      links.link_aquifers: Option[Seq[StationAquifer]],
      links.link_hydroEntity: Option[Seq[StationHydroEntity]],
      links.link_samplePoints: Option[Seq[StationSamplePoint]]
    )
  }

  /**
   * Builds a station with its link fields taken from a QualitometerLinks created with no
   * arguments.
   */
  def this(qualito: Qualitometer) = {
    // The QualitometerLinks built with no arguments has all twenty collections None and id 0, and
    // the two-argument constructor discards that id. The result therefore carries the station's
    // own id and no link collections at all; getLinks on it returns qualito.id with every
    // collection None.
    this(qualito, new QualitometerLinks())
  }
}

/**
 * The companion holds the implicit Format, so callers need no import to serialize.
 */
object QualitometerWithLinks {
  // Jsonx handles case classes with more than 22 fields
  implicit val format: Format[QualitometerWithLinks] = Jsonx.formatCaseClass[QualitometerWithLinks]
}
