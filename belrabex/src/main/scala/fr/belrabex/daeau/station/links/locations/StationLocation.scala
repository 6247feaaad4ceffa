/*
 * Optional x and y coordinates with a projection value, and a JSON format derived from the fields.
 */
package fr.belrabex.daeau.station.links.locations

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import play.api.libs.json.Format

case class StationLocation(x: Option[Double], y: Option[Double], projection: Option[Double])

object StationLocation {
  implicit val format: Format[StationLocation] = Jsonx.formatCaseClass[StationLocation]
}
