/*
 * Maps a prediction performance record both ways: an anorm row parser builds it from the eleven
 * columns of a query result in a fixed order, and a Play JSON format reads and writes it.
 */
package fr.belrabex.daeau.iaeau.model

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import anorm.{RowParser, SqlParser, ~}
import fr.belrabex.utils.DateTimeFormatUtil._
import org.joda.time.DateTime
import play.api.libs.json.Format

case class PredPerf(stationType: String, stationId: Int, typeId: Int, source: String, modelId: Option[Int],
                    perfName: String, perfValue: Double, perfNormValue: Option[Double],
                    perfScaleValue: Option[Double], jobExecutionId: Option[Long], creationDate: DateTime)

object PredPerf {
  /**
   * Columns are read by 1-based position, so the query's select list must follow the case class
   * field order; Option columns turn SQL NULL into None, while NULL in a non-Option column makes
   * the row parse fail.
   */
  implicit val parser: RowParser[PredPerf] =
    SqlParser.get[String](1) ~
      SqlParser.get[Int](2) ~
      SqlParser.get[Int](3) ~
      SqlParser.get[String](4) ~
      SqlParser.get[Option[Int]](5) ~
      SqlParser.get[String](6) ~
      SqlParser.get[Double](7) ~
      SqlParser.get[Option[Double]](8) ~
      SqlParser.get[Option[Double]](9) ~
      SqlParser.get[Option[Long]](10) ~
      SqlParser.get[DateTime](11) map {
      case stationType ~ stationId ~ typeId ~ source ~ modelId ~ perfName ~ perfValue ~ perfNormValue ~
        perfScaleValue ~ jobExecutionId ~ creationDate =>
        PredPerf(stationType, stationId, typeId, source, modelId, perfName, perfValue, perfNormValue, perfScaleValue,
          jobExecutionId, creationDate)
    }

  /**
   * Derived from the case class fields, so the JSON keys match the field names.
   */
  implicit val format: Format[PredPerf] = Jsonx.formatCaseClass[PredPerf]
}
