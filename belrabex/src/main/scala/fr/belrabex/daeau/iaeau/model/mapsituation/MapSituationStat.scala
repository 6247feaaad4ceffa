/*
 * Holds one aggregated count row of a map's situation, with a positional RowParser and a JSON
 * format.
 */
package fr.belrabex.daeau.iaeau.model.mapsituation

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import anorm.SqlParser.get
import anorm.{RowParser, ~}
import fr.belrabex.utils.DateTimeFormatUtil._
import org.joda.time.DateTime
import play.api.libs.json.Format

/** Number of stations of a map per class and threshold at the map's latest simulation. */
case class MapSituationStat(typeId: Int, resultClass: Option[String], count: Long, mapName: String,
                            thresholdName: Option[String], color: Option[String], lastDate: Option[DateTime])

object MapSituationStat {
  // Columns are read by position
  implicit val parser: RowParser[MapSituationStat] =
    // Positions are 1-based and follow the field order, so the query must select type, class,
    // count, map name, threshold name, color and last date in that order. A null in column 1, 3 or
    // 4 fails the row.
    get[Int](1) ~
      get[Option[String]](2) ~
      get[Long](3) ~
      get[String](4) ~
      get[Option[String]](5) ~
      get[Option[String]](6) ~
      get[Option[DateTime]](7) map {
      case typeId ~ resultClass ~ count ~ mapName ~ thresholdName ~ color ~ lastDate =>
        MapSituationStat(typeId, resultClass, count, mapName, thresholdName, color, lastDate)
    }

  implicit val format: Format[MapSituationStat] = Jsonx.formatCaseClass[MapSituationStat]
}
