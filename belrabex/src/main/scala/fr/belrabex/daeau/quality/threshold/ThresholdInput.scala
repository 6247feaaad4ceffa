/*
 * Holds threshold fields where the code may be absent but the name is required.
 */
package fr.belrabex.daeau.quality.threshold

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import play.api.libs.json.Format

case class ThresholdInput(code: Option[Int] = None,
                          name: String,
                          comment: Option[String] = None,
                          referenceCode: Option[String] = None,
                          status: Option[Int] = None,
                          thresholdType: Option[String] = None)

object ThresholdInput {
  /**
   * With the defaults format, JSON lacking code reads code as None, but JSON lacking name still
   * fails because name has no default.
   */
  implicit val format: Format[ThresholdInput] = Jsonx.formatCaseClassUseDefaults[ThresholdInput]
}
