/*
 * Holds one recorded action with its timestamp and an optional user, and gives it a JSON Format.
 */
package fr.belrabex.daeau.aquaparc

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import fr.belrabex.utils.DateTimeFormatUtil.datetimeFormat
import org.joda.time.DateTime
import play.api.libs.json.Format

case class SieauStat(action: String, date : DateTime, user: Option[String])

object SieauStat {
  /**
   * Derived from the three fields, so DateTime and Option[String] formats must be in scope here.
   */
  implicit val format: Format[SieauStat] = Jsonx.formatCaseClass[SieauStat]
}
