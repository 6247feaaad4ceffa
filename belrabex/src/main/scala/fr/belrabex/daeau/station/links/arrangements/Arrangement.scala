/*
 * Holds one arrangement, made of an optional type code, value and comment, and is convertible to
 * and from JSON only.
 */
package fr.belrabex.daeau.station.links.arrangements

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import play.api.libs.json.Format

case class Arrangement(arrangementType: Option[Int], value: Option[Double], comment: Option[String])

object Arrangement {
  implicit val format: Format[Arrangement] = Jsonx.formatCaseClass[Arrangement]
}
