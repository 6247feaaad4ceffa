/*
 * Holds a set of search criteria as one JSON-readable value. Each of its thirty-four fields is
 * optional and defaults to None, so QualityFilter() sets no criterion and a caller fills only the
 * ones it uses. The fields mix single values, such as analysisId or threshold, with lists, such as
 * stations, parameters and the colors2Class to colors5Class lists. A client must therefore send
 * each key with the matching shape.
 */
package fr.belrabex.daeau.quality.chronicAnalysis

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import fr.belrabex.utils.DateTimeFormatUtil._
import org.joda.time.DateTime
import play.api.libs.json.Format

/** Search criteria of operations, samples and analyses, as QualityFilterUtil reads them. */
case class QualityFilter(hydrobio: Option[Boolean] = None,
                         startDate: Option[DateTime] = None,
                         endDate: Option[DateTime] = None,
                         stations: Option[Seq[Int]] = None,
                         operations: Option[Seq[Int]] = None,
                         samples: Option[Seq[Int]] = None,
                         analysisId: Option[Long] = None,
                         parameters: Option[Seq[String]] = None,
                         groupCode: Option[Int] = None,
                         selectionCode: Option[String] = None,
                         producers: Option[Seq[Int]] = None,
                         excludedProducers: Option[Seq[Int]] = None,
                         laboratories: Option[Seq[Int]] = None,
                         samplers: Option[Seq[Int]] = None,
                         qualification: Option[String] = None,
                         status: Option[String] = None,
                         support: Option[String] = None,
                         fraction: Option[String] = None,
                         units: Option[Seq[String]] = None,
                         method: Option[String] = None,
                         point: Option[String] = None,
                         network: Option[Int] = None,
                         operationNetwork: Option[String] = None,
                         quantificationControl: Option[Boolean] = None,
                         detectionControl: Option[Boolean] = None,
                         campaign: Option[Double] = None,
                         user: Option[String] = None,
                         jobId: Option[Long] = None,
                         jobExecutionId: Option[Long] = None,
                         threshold: Option[Int] = None,
                         colors2Class: Option[Seq[String]] = None,
                         colors3Class: Option[Seq[String]] = None,
                         colors4Class: Option[Seq[String]] = None,
                         colors5Class: Option[Seq[String]] = None)

/**
 * The Jsonx-derived format maps every JSON key to the Scala field of the same name, and startDate
 * and endDate rely on the imported DateTime formats. A key sent with the wrong shape, such as a
 * single number for stations instead of an array, fails the read.
 */
object QualityFilter {
  implicit val format: Format[QualityFilter] = Jsonx.formatCaseClass[QualityFilter]
}
