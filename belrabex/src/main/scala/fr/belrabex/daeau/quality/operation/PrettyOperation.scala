/*
 * Groups the light form of an operation with its optional sample and its analyses in their
 * PrettyAnalysisLight form, as one value convertible to and from JSON.
 */
package fr.belrabex.daeau.quality.operation

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import fr.belrabex.daeau.quality.chronicAnalysis.PrettyAnalysisLight
import fr.belrabex.daeau.quality.sample.QualitySample
import play.api.libs.json.Format

case class PrettyOperation(op: OperationLight, sample: Option[QualitySample], analysis: Seq[PrettyAnalysisLight])

object PrettyOperation {
  implicit val format: Format[PrettyOperation] = Jsonx.formatCaseClass[PrettyOperation]
}
