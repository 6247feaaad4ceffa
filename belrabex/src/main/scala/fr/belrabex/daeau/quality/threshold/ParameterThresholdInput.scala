/*
 * Mirrors ParameterThreshold without the threshold code, and every field has a default of None.
 */
package fr.belrabex.daeau.quality.threshold

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import play.api.libs.json.Format

case class ParameterThresholdInput(parameterCode: Option[String] = None,
                                   unit: Option[String] = None,
                                   station: Option[Double] = None,
                                   fraction: Option[String] = None,
                                   threshold1: Option[Double] = None,
                                   threshold2: Option[Double] = None,
                                   threshold3: Option[Double] = None,
                                   threshold4: Option[Double] = None,
                                   thresholdType: Option[String] = None,
                                   discriminant: Option[String] = None)

object ParameterThresholdInput {
  /**
   * formatCaseClassUseDefaults fills any missing JSON key with the field's default, so an empty
   * object {} reads as an input with every field None.
   */
  implicit val format: Format[ParameterThresholdInput] = Jsonx.formatCaseClassUseDefaults[ParameterThresholdInput]
}
