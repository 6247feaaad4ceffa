/*
 * Optional hydro entity code, order and comment of a station link, with a JSON format derived from
 * these fields.
 */
package fr.belrabex.daeau.station.links.hydroEntity

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import play.api.libs.json.Format

case class StationHydroEntity(hydroEntityCode: Option[String], order: Option[Int], comment: Option[String])

object StationHydroEntity {
  implicit val format: Format[StationHydroEntity] = Jsonx.formatCaseClass[StationHydroEntity]
}
