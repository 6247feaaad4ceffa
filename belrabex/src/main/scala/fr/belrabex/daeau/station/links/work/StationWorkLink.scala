/*
 * Optional work code, order and comment linking a station to a work, with a derived JSON format.
 */
package fr.belrabex.daeau.station.links.work

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import play.api.libs.json.Format

case class StationWorkLink(workCode: Option[Int], order: Option[Int], comment: Option[String])

object StationWorkLink {
  implicit val format: Format[StationWorkLink] = Jsonx.formatCaseClass[StationWorkLink]
}
