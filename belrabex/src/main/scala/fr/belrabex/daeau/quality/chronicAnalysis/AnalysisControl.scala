/*
 * Maps a query row to AnalysisControl by column label and gives it a JSON format; a NULL in code
 * fails the row, while a NULL nom or commentaire becomes None.
 */
package fr.belrabex.daeau.quality.chronicAnalysis

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import anorm.SqlParser.get
import anorm.{RowParser, ~}
import play.api.libs.json.Format

/** A row of analyses_controles. */
case class AnalysisControl(code: Int, name: Option[String] = None, comment: Option[String] = None)

object AnalysisControl {
  implicit val format: Format[AnalysisControl] = Jsonx.formatCaseClass[AnalysisControl]

  val parser: RowParser[AnalysisControl] =
    get[Int]("code") ~ get[Option[String]]("nom") ~ get[Option[String]]("commentaire") map {
      case code ~ name ~ comment => AnalysisControl(code, name, comment)
    }
}
