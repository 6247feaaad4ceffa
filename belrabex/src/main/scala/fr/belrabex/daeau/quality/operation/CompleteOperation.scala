/*
 * Bundles one full operation with its optional sample and all of its analyses into a single value
 * that the derived JSON format reads and writes as one object.
 */
package fr.belrabex.daeau.quality.operation

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import fr.belrabex.daeau.quality.chronicAnalysis.QualityAnalysis
import fr.belrabex.daeau.quality.sample.QualitySample
import play.api.libs.json.Format

case class CompleteOperation(op: QualityOperation, sample: Option[QualitySample], analysis: Seq[QualityAnalysis])

object CompleteOperation {
  implicit val format: Format[CompleteOperation] = Jsonx.formatCaseClass[CompleteOperation]
}
