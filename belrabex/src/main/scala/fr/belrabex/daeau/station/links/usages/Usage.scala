/*
 * A station usage, parsed from database rows by column name and converted to and from JSON.
 */
package fr.belrabex.daeau.station.links.usages

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import anorm.SqlParser.get
import anorm.{RowParser, ~}
import play.api.libs.json.Format

case class Usage(usageCode: Option[Int], order: Option[Int], comment: Option[String])

object Usage {
  // Columns are read by name
  implicit val parser: RowParser[Usage] =
    get[Option[Int]]("codeusage") ~
      get[Option[Int]]("ordre") ~
      get[Option[String]]("commentaire") map {
      // The tilde pattern follows the getter order: usage code, then order, then comment.
      case usageCode ~ order ~ comment => Usage(usageCode, order, comment)
    }

  implicit val format: Format[Usage] = Jsonx.formatCaseClass[Usage]
}
