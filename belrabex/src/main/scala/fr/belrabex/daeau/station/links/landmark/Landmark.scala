/*
 * Optional order, height and comment of a station landmark, with a JSON format derived from the
 * fields.
 */
package fr.belrabex.daeau.station.links.landmark

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import play.api.libs.json.Format

case class Landmark(order: Option[Int], height: Option[Double], comment: Option[String])

object Landmark {
  implicit val format: Format[Landmark] = Jsonx.formatCaseClass[Landmark]
}
