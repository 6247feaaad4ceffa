/*
 * Holds an optional altitude, altimetry system code and comment, with a derived JSON format;
 * nothing here reads it from a database.
 */
package fr.belrabex.daeau.station.links.altimetrySystem

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import play.api.libs.json.Format

case class AltimetrySystem(altitude: Option[Double], altimetrySystem: Option[Int], comment: Option[String])

object AltimetrySystem {
  implicit val format: Format[AltimetrySystem] = Jsonx.formatCaseClass[AltimetrySystem]
}
