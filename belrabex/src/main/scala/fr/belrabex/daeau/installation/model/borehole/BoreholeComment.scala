/*
 * Models one ordered comment of a borehole, parsed by name from ordre and commentaire and given a
 * Jsonx Format.
 */
package fr.belrabex.daeau.installation.model.borehole

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import anorm.SqlParser.get
import anorm.{RowParser, ~}
import play.api.libs.json.Format

/** A comment of a borehole. */
case class BoreholeComment(order: Option[Int], comment: Option[String])

object BoreholeComment {
  // Columns are read by name
  implicit val parser: RowParser[BoreholeComment] =
    get[Option[Int]]("ordre") ~
      get[Option[String]]("commentaire") map {
      // Either column may be NULL and then gives None, so a row parses even with no comment text.
      case order ~ comment => BoreholeComment(order, comment)
    }

  implicit val format: Format[BoreholeComment] = Jsonx.formatCaseClass[BoreholeComment]
}
