/*
 * Holds one measure's date, value and code point; the companion supplies an implicit JSON format
 * and Anorm row parser.
 */
package fr.belrabex.daeau.station.model

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import anorm.{~, Column, RowParser, SqlParser}
import fr.belrabex.utils.DateTimeFormatUtil
import org.joda.time.DateTime
import play.api.libs.json.Format

case class MeasureLight(
                         date: DateTime,
                         value: Double,
                         codepoint: Int
                       )

object MeasureLight {
  import DateTimeFormatUtil.datetimeFormat
  implicit val format: Format[MeasureLight] = Jsonx.formatCaseClass[MeasureLight]
  implicit val parser: RowParser[MeasureLight] = {
    // Columns are read by position from 1, so queries must select date, value and codepoint in
    // that order.
    SqlParser.get[DateTime](1)(Column.columnToJodaDateTime) ~
      SqlParser.get[Double](2) ~
      SqlParser.get[Int](3) map {
      case date ~ value ~ codepoint => MeasureLight(date, value, codepoint)
    }
  }
}
