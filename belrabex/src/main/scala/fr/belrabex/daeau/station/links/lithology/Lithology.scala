/*
 * Lithology layer of a station, read from database rows by column name and converted to and from
 * JSON.
 */
package fr.belrabex.daeau.station.links.lithology

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import anorm.SqlParser.get
import anorm.{RowParser, ~}
import play.api.libs.json.Format

case class Lithology(order: Option[Int], lithologyCode: Option[String], depth: Option[Double], comment: Option[String])

object Lithology {
  // Columns are read by name
  implicit val parser: RowParser[Lithology] =
    get[Option[Int]]("ordre") ~
      get[Option[String]]("codelithologie") ~
      get[Option[Double]]("profondeur") ~
      get[Option[String]]("commentaire") map {
      // The pattern unpacks the four columns in the order the getters are chained, so reordering
      // one side means reordering the other.
      case order ~ lithologyCode ~ depth ~ comment => Lithology(order, lithologyCode, depth, comment)
    }

  implicit val format: Format[Lithology] = Jsonx.formatCaseClass[Lithology]
}
