/*
 * Holds one aquifer link of a station, read from a row by column name and converted to and from
 * JSON.
 */
package fr.belrabex.daeau.station.links.aquifer

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import anorm.SqlParser.get
import anorm.{RowParser, ~}
import play.api.libs.json.Format

case class StationAquifer(aquiferCode: Option[Int], order: Option[Int], comment: Option[String])

object StationAquifer {
  // Columns are read by name
  implicit val parser: RowParser[StationAquifer] =
    // All three columns are optional, so a row with nulls in every one still parses, to
    // StationAquifer(None, None, None).
    get[Option[Int]]("codeaquifere") ~
      get[Option[Int]]("ordre") ~
      get[Option[String]]("commentaire") map {
      case aquiferCode ~ order ~ comment => StationAquifer(aquiferCode, order, comment)
    }

  implicit val format: Format[StationAquifer] = Jsonx.formatCaseClass[StationAquifer]
}
