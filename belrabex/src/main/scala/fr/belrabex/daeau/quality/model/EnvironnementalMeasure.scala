/*
 * Holds one environmental measurement, keyed by a required numeric code, with every other field
 * optional and defaulting to None. The companion object supplies a play-json Format so records can
 * be read from and written to JSON.
 */
package fr.belrabex.daeau.quality.model

import ai.x.play.json.Encoders._
import ai.x.play.json.Jsonx
import fr.belrabex.utils.DateTimeFormatUtil._
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import play.api.libs.json.Format

case class EnvironnementalMeasure(
  codequalitometre: Double,
  codeOperation: Option[Double] = None,
  codeCondition: Option[Double] = None,
  dteMeasure: Option[DateTime] = None,
  timeMeasure: Option[DateTime] = None,
  comment: Option[String] = None,
  qualification: Option[Double] = None,
  status: Option[Double] = None,
  method: Option[Double] = None,
  methodCode: Option[String] = None,
  param: Option[Double] = None,
  unit: Option[String] = None,
  data: Option[Double] = None
)

object EnvironnementalMeasure {
  private val dateFormat = DateTimeFormat.forPattern("yyyy-MM-dd")

  /**
   * Jsonx derives this Format from the constructor fields, so each field type, including
   * Option[DateTime], needs its own implicit Format in scope.
   */
  implicit val format: Format[EnvironnementalMeasure] = Jsonx.formatCaseClass[EnvironnementalMeasure]
}
