/*
 * Holds one station contact link, an optional contact code, contact type and comment, with a
 * derived JSON format and no database parser.
 */
package fr.belrabex.daeau.station.links.contacts

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import play.api.libs.json.Format

case class StationContacts(contactCode: Option[Int], contactType: Option[Int], comment: Option[String])

object StationContacts {
  implicit val format: Format[StationContacts] = Jsonx.formatCaseClass[StationContacts]
}
