/*
 * Flattens one search result and the station (qualitometer) it belongs to into a single
 * JSON-serializable row. The auxiliary constructor joins the two inputs field by field, and the
 * companion's format writes and reads the row.
 */
package fr.belrabex.daeau.quality.domain.output

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import fr.belrabex.daeau.quality.domain.SearchIndicesResult
import fr.belrabex.daeau.quality.model.Qualitometer
import fr.belrabex.utils.DateTimeFormatUtil
import org.joda.time.DateTime
import DateTimeFormatUtil._
import play.api.libs.json.Format

/**
 * Row has 24 fields; in the auxiliary constructor, the station supplies the id, code, name,
 * coordinates and projection, and the search result supplies the rest.
 */
case class SearchIndicesOutput(id: Long,
                               idOperation: Double,
                               stationId: Double,
                               stationCode: String,
                               stationName: Option[String],
                               sampleDate: Option[DateTime],
                               parameter: Option[String],
                               result: Option[Double],
                               unit: Option[String],
                               status: Option[String],
                               qualification: Option[String],
                               x: Option[Double],
                               y: Option[Double],
                               projection: Option[Double],
                               remarkCode: Option[String],
                               localization: Option[String],
                               accreditation: Option[Double],
                               approval: Option[Double],
                               startDate: Option[DateTime],
                               hour: Option[DateTime],
                               endDate: Option[DateTime],
                               method: Option[Double],
                               support: Option[Double],
                               producer: Option[Double]
                              ) {
  /**
   * Code fields (parameter, status, qualification, remarkCode) go through toInt before toString,
   * so any fraction is dropped and they are written as whole-number text. sampleDate and startDate
   * both receive result.startDate, and localization is always None.
   */
  def this(result: SearchIndicesResult, qualitometer: Qualitometer) =
    this(
      result.id,
      result.operationId,
      qualitometer.id,
      qualitometer.code,
      qualitometer.name,
      result.startDate,
      result.parameter.map(_.toInt.toString),
      result.result,
      result.unit.map(_.toString),
      result.status.map(_.toInt.toString),
      result.qualification.map(_.toInt.toString),
      qualitometer.x,
      qualitometer.y,
      qualitometer.projection,
      result.remarkCode.map(_.toInt.toString),
      None,
      result.accreditation,
      result.approval,
      result.startDate,
      result.hour,
      result.endDate,
      result.method,
      result.support,
      result.producer
    )
}

object SearchIndicesOutput {
  /**
   * Jsonx.formatCaseClass is used because this class has more fields than the standard Play
   * Json.format macro accepts. The DateTime fields also need an implicit DateTime Format in scope.
   */
  implicit val format: Format[SearchIndicesOutput] = Jsonx.formatCaseClass[SearchIndicesOutput]
}
