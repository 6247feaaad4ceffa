/*
 * Models one drilling section (position, start depth, end depth and diameter), parsed by name from
 * a database row and given a Jsonx Format.
 */
package fr.belrabex.daeau.installation.model.borehole

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import anorm.SqlParser.get
import anorm.{RowParser, ~}
import play.api.libs.json.Format

/** A drilling section of a borehole. */
case class Drilling(order: Option[Int], startDepth: Option[Double], endDepth: Option[Double], diameter: Option[Double])

object Drilling {
  // Columns are read by name
  implicit val parser: RowParser[Drilling] =
    get[Option[Int]]("ordre") ~
      get[Option[Double]]("profondeurdebut") ~
      get[Option[Double]]("profondeurfin") ~
      get[Option[Double]]("diametre") map {
      // Binders are positional. startDepth and endDepth share a type, so swapping their get lines
      // still compiles and inverts the depths.
      case order ~ startDepth ~ endDepth ~ diameter => Drilling(order, startDepth, endDepth, diameter)
    }

  implicit val format: Format[Drilling] = Jsonx.formatCaseClass[Drilling]
}
