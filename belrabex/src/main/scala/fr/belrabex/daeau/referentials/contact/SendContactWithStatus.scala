/*
 * Holds an optional-field contact with a status, converts it to and from JSON through a derived
 * format, and builds copies with a new status.
 */
package fr.belrabex.daeau.referentials.contact

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import play.api.libs.json.Format

case class SendContactWithStatus(id: Option[Int],
                           firstName: Option[String],
                           lastName: Option[String],
                           phoneNumber: Option[String],
                           email: Option[String],
                           apiContactId: Option[Int],
                           apiGroupId: Option[Int],
                           status: Option[String])

object SendContactWithStatus {
  /**
   * Derived by Jsonx from the constructor fields, so renaming or adding a field changes the JSON
   * keys.
   */
  implicit val format: Format[SendContactWithStatus] = Jsonx.formatCaseClass[SendContactWithStatus]

  /**
   * Copies every field except status, which is replaced, even by None, and leaves the input
   * unchanged, like contact.copy(status = status).
   */
  def changeStatus(contact : SendContactWithStatus, status : Option[String]) = {
    SendContactWithStatus(contact.id, contact.firstName, contact.lastName, contact.phoneNumber, contact.email, contact.apiContactId, contact.apiGroupId, status)
  }
}
