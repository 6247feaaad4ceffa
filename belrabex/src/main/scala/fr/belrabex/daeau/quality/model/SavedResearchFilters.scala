/*
 * Holds the optional criteria of a saved quality research, turns them into a QualityFilter for
 * querying, and reads and writes them as JSON. Each criterion is an Option, so a saved search
 * stores only the fields it set.
 */
package fr.belrabex.daeau.quality.model

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import fr.belrabex.daeau.quality.chronicAnalysis.QualityFilter
import fr.belrabex.utils.DateTimeFormatUtil._
import play.api.libs.json.Format

/**
 * Every field defaults to None, so an empty instance sets no criteria. Only some fields reach the
 * QualityFilter: stations come from allStations and parameters from allParameters, not from
 * qualitometerIds or parameters. Fields such as taxons, phases or sector are not passed on.
 * campaign is widened to Double, so Some(12) becomes Some(12.0), and operationNetwork becomes a
 * String. A Some(Seq()) list becomes None.
 */
case class SavedResearchFilters(
  stationType: Option[Int] = None,
  startDate: Option[org.joda.time.DateTime] = None,
  endDate: Option[org.joda.time.DateTime] = None,
  qualitometerIds: Option[Seq[Double]] = None,
  point: Option[String] = None,
  network: Option[Int] = None,
  operationNetwork: Option[Int] = None,
  filter: Option[Int] = None,
  campaign: Option[Int] = None,
  sector: Option[Int] = None,
  installation: Option[String] = None,
  productionUnit: Option[String] = None,
  distributionUnit: Option[String] = None,
  producers: Option[Seq[Int]] = None,
  laboratories: Option[Seq[Int]] = None,
  support: Option[String] = None,
  method: Option[String] = None,
  selection: Option[String] = None,
  groupCode: Option[Int] = None,
  taxonLevels: Option[Seq[Int]] = None,
  parameters: Option[Seq[String]] = None,
  units: Option[Seq[String]] = None,
  fraction: Option[String] = None,
  threshold: Option[Int] = None,
  thresholdLevel: Option[String] = None,
  status: Option[String] = None,
  qualification: Option[String] = None,
  quantificationControl: Option[Boolean] = None,
  displayAdvancedStatistics: Option[Boolean] = None,
  determiners: Option[Seq[Int]] = None,
  taxons: Option[Seq[String]] = None,
  phases: Option[Seq[Int]] = None,
  allStations: Option[Seq[Int]] = None,
  allParameters: Option[Seq[String]] = None
) {
  // Empty lists are passed on as absent filters
  def toQualityFilter: QualityFilter = QualityFilter(stations = allStations.filter(_.nonEmpty),
    support = support,
    fraction = fraction, parameters = allParameters.filter(_.nonEmpty),
    threshold = threshold, units = units.filter(_.nonEmpty), method = method,
    producers = producers.filter(_.nonEmpty), laboratories = laboratories.filter(_.nonEmpty),
    status = status, qualification = qualification, startDate = startDate,
    endDate = endDate, point = point, campaign = campaign.map(_.toDouble),
    groupCode = groupCode, network = network, operationNetwork = operationNetwork.map(_.toString), quantificationControl = quantificationControl
  )
}

object SavedResearchFilters {
  /**
   * The class has 34 fields, more than a Scala tuple can hold, and Jsonx derives the format. The
   * imported implicits must supply formats for the Joda DateTime fields.
   */
  implicit val format: Format[SavedResearchFilters] = Jsonx.formatCaseClass[SavedResearchFilters]
}
