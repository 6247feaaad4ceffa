/*
 * Models one manager entry of a borehole, with an Anorm parser over ordre, codegestionnaire and
 * commentaire and a Jsonx JSON Format.
 */
package fr.belrabex.daeau.installation.links.borehole.management

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import anorm.SqlParser.get
import anorm.{RowParser, ~}
import play.api.libs.json.Format

/** A manager of a borehole. */
case class BoreholeManagement(order: Option[Int], managerCode: Option[Int], comment: Option[String])

object BoreholeManagement {
  // Columns are read by name
  implicit val parser: RowParser[BoreholeManagement] =
    get[Option[Int]]("ordre") ~
      get[Option[Int]]("codegestionnaire") ~
      get[Option[String]]("commentaire") map {
      // Binders follow the order of the get calls, not the column names, and NULL columns become
      // None.
      case order ~ managerCode ~ comment => BoreholeManagement(order, managerCode, comment)
    }

  implicit val format: Format[BoreholeManagement] = Jsonx.formatCaseClass[BoreholeManagement]
}
