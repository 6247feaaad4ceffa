/*
 * Bundles one threshold with its parameter thresholds as a single JSON input, read and written
 * through the Jsonx-generated play-json Format below.
 */
package fr.belrabex.daeau.quality.threshold

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import play.api.libs.json.Format

case class ThresholdFullInput(threshold: ThresholdInput, parameterThresholds: Seq[ParameterThresholdInput])

object ThresholdFullInput {
  implicit val format: Format[ThresholdFullInput] = Jsonx.formatCaseClassUseDefaults[ThresholdFullInput]
}
