/*
 * Models one set of coordinates of an installation, every part optional, read from a database row
 * by column name and read from or written to JSON.
 */
package fr.belrabex.daeau.installation.domain

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import anorm.SqlParser.get
import anorm.{RowParser, ~}
import play.api.libs.json.Format

/** A location of an installation: coordinates in a projection, with their precision. */
case class InstallationLocation(projection: Option[Int] = None, x: Option[Double] = None, y: Option[Double] = None,
                                z: Option[Double] = None, precision: Option[Int] = None)

object InstallationLocation {
  // Columns are read by name
  implicit val parser: RowParser[InstallationLocation] =
    get[Option[Int]]("projection") ~
      get[Option[Double]]("x") ~
      get[Option[Double]]("y") ~
      get[Option[Double]]("z") ~
      get[Option[Int]]("precision") map {
      // A NULL in any of the five columns yields None for that field instead of failing the row.
      case projection ~ x ~ y ~ z ~ precision => InstallationLocation(projection, x, y, z, precision)
    }

  implicit val format: Format[InstallationLocation] = Jsonx.formatCaseClass[InstallationLocation]
}
