/*
 * Declares contact lookups by email and by phone number, bound by default to the Anorm
 * implementation.
 */
package fr.belrabex.daeau.referentials.contact

import com.google.inject.ImplementedBy

@ImplementedBy(classOf[AnormContactDao])
trait ContactDao {
  def getSendContactByEmails(emails: Seq[String]): Seq[SendContact]
  def getSendContactByPhoneNumbers(phoneNumbers: Seq[String]): Seq[SendContact]
}
