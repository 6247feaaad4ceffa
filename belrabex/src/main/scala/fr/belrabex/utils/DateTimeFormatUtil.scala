/*
 * Supplies an implicit Joda DateTime JSON format and an optional variant that reads JSON null as
 * None.
 */
package fr.belrabex.utils

import org.joda.time.DateTime
import play.api.libs.json._

import scala.util.Try

/**
 * JSON form of a date: epoch milliseconds; an ISO-8601 string is read too.
 */
object DateTimeFormatUtil {
  implicit val datetimeFormat: Format[DateTime] = new Format[DateTime] {
    override def reads(json: JsValue): JsResult[DateTime] = json match {
      case JsNumber(millis) => JsSuccess(new DateTime(millis.toLong))
      // A string is tried as epoch millis first, so "1714979280000" reads as millis while
      // "2024-05-06" falls through to ISO parsing.
      case JsString(s) => Try(JsSuccess(new DateTime(s.toLong))).orElse(Try(JsSuccess(DateTime.parse(s))))
        .getOrElse(JsError(s"Invalid date: $s"))
      case _ => JsError("Date expected")
    }

    // Writing always yields millis, so a date read from an ISO string is written back as a number.
    override def writes(date: DateTime): JsValue = JsNumber(date.getMillis)
  }

  val datetimeFormatOpt: Format[Option[DateTime]] = Format.optionWithNull(datetimeFormat)
}
