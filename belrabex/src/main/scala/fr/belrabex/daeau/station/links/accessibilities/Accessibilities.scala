/*
 * Holds one accessibility entry, an optional order, description and comment, with a derived JSON
 * format; nothing here reads it from a database.
 */
package fr.belrabex.daeau.station.links.accessibilities

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import play.api.libs.json.Format

case class Accessibilities(order: Option[Int], description: Option[String], comment: Option[String])

object Accessibilities {
  implicit val format: Format[Accessibilities] = Jsonx.formatCaseClass[Accessibilities]
}
