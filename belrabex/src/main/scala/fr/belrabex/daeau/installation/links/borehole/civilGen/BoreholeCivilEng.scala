/*
 * Models one civil engineering entry of a borehole, with an Anorm parser over ordre,
 * codegeniecivil and commentaire and a Jsonx JSON Format.
 */
package fr.belrabex.daeau.installation.links.borehole.civilGen

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import anorm.SqlParser.get
import anorm.{RowParser, ~}
import play.api.libs.json.Format

/** A civil engineering work of a borehole. */
case class BoreholeCivilEng(order: Option[Int], civilEngCode: Option[Int], comment: Option[String])

object BoreholeCivilEng {
  // Columns are read by name
  implicit val parser: RowParser[BoreholeCivilEng] =
    get[Option[Int]]("ordre") ~
      get[Option[Int]]("codegeniecivil") ~
      get[Option[String]]("commentaire") map {
      // Binders follow the order of the get calls, not the column names, and NULL columns become
      // None.
      case order ~ civilEngCode ~ comment => BoreholeCivilEng(order, civilEngCode, comment)
    }

  implicit val format: Format[BoreholeCivilEng] = Jsonx.formatCaseClass[BoreholeCivilEng]
}
