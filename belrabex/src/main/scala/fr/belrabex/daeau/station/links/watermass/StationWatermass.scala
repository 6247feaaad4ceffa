/*
 * Optional water mass code, order and comment of a station link, with a JSON format derived from
 * the fields.
 */
package fr.belrabex.daeau.station.links.watermass

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import play.api.libs.json.Format

case class StationWatermass(watermassCode: Option[String], order: Option[Int], comment: Option[String])

object StationWatermass {
  implicit val format: Format[StationWatermass] = Jsonx.formatCaseClass[StationWatermass]
}
