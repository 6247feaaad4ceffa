/*
 * Optional network code, order and comment linking a station to a network, with a derived JSON
 * format.
 */
package fr.belrabex.daeau.station.links.network

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import play.api.libs.json.Format

case class StationNetwork(networkCode: Option[Int], order: Option[Int], comment: Option[String])

object StationNetwork {
  implicit val format: Format[StationNetwork] = Jsonx.formatCaseClass[StationNetwork]
}
