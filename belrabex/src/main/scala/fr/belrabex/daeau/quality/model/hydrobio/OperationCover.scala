/*
 * Describes one cover record of a hydrobiology operation and converts it both ways: from a SQL
 * result row through an Anorm parser, and to and from JSON through a derived play-json Format. The
 * JSON keys follow the Scala field names, while the SQL side reads differently named columns.
 */
package fr.belrabex.daeau.quality.model.hydrobio

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import anorm.{RowParser, ~}
import anorm.SqlParser._
import play.api.libs.json.Format

case class OperationCover(qualitometerId: Double, operationId: Double,
                          id: Option[Double] = None,
                          cover: Option[Double] = None,
                          typeCover: Option[String] = None,
                          shoreCover: Option[Double] = None,
                          intermediateCover: Option[Double] = None,
                          channelCover: Option[Double] = None,
                          substrateCode: Option[String] = None)

object OperationCover {
  implicit val format: Format[OperationCover] = Jsonx.formatCaseClass[OperationCover]

  /**
   * Each column is read by name; the two code columns are non-optional, so a NULL there fails the
   * row, while NULL in any other column becomes None.
   */
  implicit val parser: RowParser[OperationCover] = {
    get[Double]("codequalitometre") ~
      get[Double]("codeoperation") ~
      get[Option[Double]]("indice") ~
      get[Option[Double]]("recouvrement") ~
      get[Option[String]]("type") ~
      get[Option[Double]]("recouvrementberge") ~
      get[Option[Double]]("recouvrementintermediaire") ~
      get[Option[Double]]("recouvrementchenal") ~
      get[Option[String]]("codesubstrat") map {
      // The ~ pattern binds values in chain order, so the column "indice" fills id and "type"
      // fills typeCover; reordering the chain shifts every later field.
      case qualitometerId ~ operationId ~ id ~ cover ~ typeCover ~ shoreCover ~ intermediateCover ~
        channelCover ~ substrateCode =>
        OperationCover(qualitometerId, operationId, id, cover, typeCover, shoreCover, intermediateCover, channelCover,
          substrateCode)
    }
  }
}
