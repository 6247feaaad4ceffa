/*
 * Describes a threshold by its required code and name, plus an optional comment, reference code,
 * status and type, as a value with a JSON format.
 */
package fr.belrabex.daeau.quality.threshold

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import play.api.libs.json.Format

case class Threshold(code: Int,
                     name: String,
                     comment: Option[String] = None,
                     referenceCode: Option[String] = None,
                     status: Option[Int] = None,
                     thresholdType: Option[String] = None)

object Threshold {
  implicit val format: Format[Threshold] = Jsonx.formatCaseClass[Threshold]
}
