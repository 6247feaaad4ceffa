/*
 * Holds one station function, an optional function code, order and comment, with a derived JSON
 * format and no database parser.
 */
package fr.belrabex.daeau.station.links.functions

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import play.api.libs.json.Format

case class StationFunction(functionCode: Option[Int], order: Option[Int], comment: Option[String])

object StationFunction {
  implicit val format: Format[StationFunction] = Jsonx.formatCaseClass[StationFunction]
}
