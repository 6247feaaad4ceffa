/*
 * Holds a contact whose five fields are all optional, with a JSON format for it and an Anorm row
 * parser that fills it from the codecontact, prenoms, nom, telephone and email columns.
 */
package fr.belrabex.daeau.referentials.contact

import anorm.SqlParser._
import anorm.{RowParser, ~}
import play.api.libs.json.Format

case class SendContact(id: Option[Int], firstName: Option[String], lastName: Option[String], phoneNumber: Option[String], email: Option[String])

object SendContact {
  import ai.x.play.json.Encoders._
  import ai.x.play.json.Jsonx
  implicit val format: Format[SendContact] = Jsonx.formatCaseClass[SendContact]

  implicit val parser: RowParser[SendContact] = {
    // Each column is read as an Option, so an SQL NULL becomes None instead of making the row fail
    // to parse.
    get[Option[Int]]("codecontact") ~
      get[Option[String]]("prenoms") ~
      get[Option[String]]("nom") ~
      get[Option[String]]("telephone") ~
      get[Option[String]]("email") map {
      // The pattern takes the values in column order and passes them to the constructor in the
      // same order.
      case id ~ firstName ~ lastName ~ phoneNumber ~ email =>
        SendContact(id, firstName, lastName, phoneNumber, email)
    }
  }
}
