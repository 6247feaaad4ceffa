/*
 * Holds one SMS delivery status record and gives it an implicit Play JSON Format.
 */
package fr.belrabex.utils.communication

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import fr.belrabex.utils.DateTimeFormatUtil._
import org.joda.time.DateTime
import play.api.libs.json.Format

case class SmsClickSendStatus(
  date: DateTime,
  status: String,
  status_code: String,
  status_text: String,
  contact_id: Int
)

object SmsClickSendStatus {
  /**
   * JSON keys match the snake_case field names, and the date field needs an implicit DateTime
   * format in scope.
   */
  implicit val format: Format[SmsClickSendStatus] = Jsonx.formatCaseClass[SmsClickSendStatus]
}
