/*
 * Maps a licence record between database rows and JSON, with the companion object supplying an
 * implicit Play JSON Format built by Jsonx and an implicit anorm RowParser that fills the case
 * class from ten positional columns.
 */
package fr.belrabex.daeau.aquaparc

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import anorm.SqlParser._
import anorm._
import fr.belrabex.utils.DateTimeFormatUtil._
import org.joda.time.DateTime
import play.api.libs.json.Format

/**
 * Description and salePrice are the only optional fields; all four dates are Joda DateTime values.
 */
case class Licence(id: Int,
                   customer: Int,
                   name: String,
                   description: Option[String],
                   salePrice: Option[Double],
                   startDate: DateTime,
                   endDate: DateTime,
                   creationDate: DateTime,
                   updateDate: DateTime,
                   updateLogin: String)

object Licence{
  implicit val format: Format[Licence] = Jsonx.formatCaseClass[Licence]
  // Columns are read by position, in the order of the case class fields
  implicit val parser: RowParser[Licence] = {
    // Anorm positions start at 1, so the query must put id first and updateLogin tenth.
    int(1) ~
      int(2) ~
      str(3) ~
      get[Option[String]](4) ~
      get[Option[Double]](5) ~
      get[DateTime](6) ~
      get[DateTime](7) ~
      get[DateTime](8) ~
      get[DateTime](9) ~
      str(10) map {
      // The ~ chain is taken apart left to right, so a NULL in columns 4 or 5 gives None, while a
      // NULL in any other column fails the row.
      case id ~ customer ~ name ~ description ~ salePrice ~ startDate ~ endDate ~ creationDate ~ updateDate ~ updateLogin =>
        Licence(id, customer, name, description, salePrice, startDate, endDate, creationDate, updateDate, updateLogin)
    }
  }
}
