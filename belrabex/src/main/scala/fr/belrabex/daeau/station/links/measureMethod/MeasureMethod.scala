/*
 * Optional method code, order and comment of a station measure method, with a JSON format derived
 * from them.
 */
package fr.belrabex.daeau.station.links.measureMethod

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import play.api.libs.json.Format

case class MeasureMethod(methodCode: Option[Int], order: Option[Int], comment: Option[String])

object MeasureMethod {
  implicit val format: Format[MeasureMethod] = Jsonx.formatCaseClass[MeasureMethod]
}
