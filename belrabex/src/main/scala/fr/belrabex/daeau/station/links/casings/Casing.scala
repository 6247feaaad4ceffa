/*
 * Holds one casing of a station, its order, material code, depth and diameter, read from a row by
 * column name and converted to and from JSON.
 */
package fr.belrabex.daeau.station.links.casings

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import anorm.SqlParser.get
import anorm.{RowParser, ~}
import play.api.libs.json.Format

case class Casing(order: Option[Int], materialCode: Option[String], depth: Option[Double], diameter: Option[Double])

object Casing {
  // Columns are read by name
  implicit val parser: RowParser[Casing] =
    // All four columns are optional, so a null gives None rather than a parse failure.
    get[Option[Int]]("ordre") ~
      get[Option[String]]("codemateriau") ~
      get[Option[Double]]("profondeur") ~
      get[Option[Double]]("diametre") map {
      case order ~ materialCode ~ depth ~ diameter => Casing(order, materialCode, depth, diameter)
    }

  implicit val format: Format[Casing] = Jsonx.formatCaseClass[Casing]
}
