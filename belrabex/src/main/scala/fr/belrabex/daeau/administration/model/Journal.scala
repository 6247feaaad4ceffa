/*
 * Models one journal entry, with a Jsonx JSON format and an anorm RowParser that builds the entry
 * from a database row by column name.
 */
package fr.belrabex.daeau.administration.model

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import anorm.{~, RowParser, SqlParser}
import fr.belrabex.utils.DateTimeFormatUtil._
import org.joda.time.DateTime
import play.api.libs.json.Format

/** A journal entry; code is stored in the ip column and function in description. */
case class Journal(date: DateTime, title: String, user: String, code: Option[String], function: Option[String])

object Journal {
  implicit val format: Format[Journal] = Jsonx.formatCaseClass[Journal]

  val parser: RowParser[Journal] = {
    // The column names differ from the field names. dateevt, titre and utilisateur must be
    // non-null or the row fails; a null ip or description becomes None.
    SqlParser.get[DateTime]("dateevt") ~
      SqlParser.get[String]("titre") ~
      SqlParser.get[String]("utilisateur") ~
      SqlParser.get[Option[String]]("ip") ~
      SqlParser.get[Option[String]]("description") map {
      case date ~ title ~ user ~ code ~ function => Journal(date, title, user, code, function)
    }
  }
}
