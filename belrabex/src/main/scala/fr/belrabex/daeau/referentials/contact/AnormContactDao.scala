/*
 * Looks up contacts by email or by phone number, returning code, first names, name, phone and
 * email for each matching row.
 */
package fr.belrabex.daeau.referentials.contact

import javax.inject.Inject

import anorm._
import play.api.db.Database

class AnormContactDao @Inject()(database: Database) extends ContactDao {
  override def getSendContactByEmails(emails: Seq[String]): Seq[SendContact] =
    // An empty list returns at once without opening a connection, since Anorm would otherwise
    // expand it into an empty IN list.
    if (emails.isEmpty) Seq() else database.withConnection { implicit c =>
      SQL"SELECT codecontact, prenoms, nom, telephone, email FROM contacts WHERE email IN ($emails)".as(SendContact.parser.*)
    }

  override def getSendContactByPhoneNumbers(phoneNumbers: Seq[String]): Seq[SendContact] =
    if (phoneNumbers.isEmpty) Seq() else database.withConnection { implicit c =>
      SQL"SELECT codecontact, prenoms, nom, telephone, email FROM contacts WHERE telephone IN ($phoneNumbers)"
        .as(SendContact.parser.*)
    }
}
