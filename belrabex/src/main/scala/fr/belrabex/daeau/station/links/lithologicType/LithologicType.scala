/*
 * Optional lithologic type code, order and comment of a station link, with a JSON format derived
 * from the fields.
 */
package fr.belrabex.daeau.station.links.lithologicType

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import play.api.libs.json.Format

case class LithologicType(lithologicTypeCode: Option[String], order: Option[Int], comment: Option[String])

object LithologicType {
  implicit val format: Format[LithologicType] = Jsonx.formatCaseClass[LithologicType]
}
