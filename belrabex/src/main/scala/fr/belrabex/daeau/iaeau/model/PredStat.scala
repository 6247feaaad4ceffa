/*
 * Holds one row of prediction statistics, built from an SQL result row by the implicit anorm
 * parser and converted to and from JSON by the implicit format.
 */
package fr.belrabex.daeau.iaeau.model

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import anorm.{RowParser, SqlParser, ~}
import fr.belrabex.utils.DateTimeFormatUtil._
import org.joda.time.DateTime
import play.api.libs.json.Format

case class PredStat (source: String,
                     typeId: Int,
                     idModel: Option[Int],
                     maxSimulationDate: DateTime,
                     horizon: Int,
                     horizonMode: String)

object PredStat {
  implicit val parser: RowParser[PredStat] = {
    import SqlParser._

    // Columns are read by 1-based position, so the query must select them in field order; a NULL
    // in column 3 gives None for idModel.
    get[String]         (1) ~
      get[Int]          (2) ~
      get[Option[Int]]  (3) ~
      get[DateTime]     (4) ~
      get[Int]          (5) ~
      get[String]       (6) map {
      case source~typeId~idModel~maxSimulationDate~horizon~horizonMode =>
        PredStat(source, typeId, idModel, maxSimulationDate, horizon, horizonMode)
    }
  }

  implicit val format: Format[PredStat] = Jsonx.formatCaseClass[PredStat]
}
