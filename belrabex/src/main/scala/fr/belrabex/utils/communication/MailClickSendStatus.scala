/*
 * Mail send status whose date is read and written through the imported DateTimeFormatUtil format,
 * so as epoch milliseconds.
 */
package fr.belrabex.utils.communication

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import fr.belrabex.utils.DateTimeFormatUtil._
import org.joda.time.DateTime
import play.api.libs.json.Format

case class MailClickSendStatus(date: Option[DateTime], status: String, contact_id: Option[Int])

object MailClickSendStatus {
  implicit val format: Format[MailClickSendStatus] = Jsonx.formatCaseClass[MailClickSendStatus]
}
