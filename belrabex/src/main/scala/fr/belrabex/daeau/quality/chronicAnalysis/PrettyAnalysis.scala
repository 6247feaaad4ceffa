/*
 * Wraps a QualityAnalysis with the outcome of a threshold comparison, every part of which is
 * optional, and formats the pair as JSON with the analysis nested under the key analysis.
 */
package fr.belrabex.daeau.quality.chronicAnalysis

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import play.api.libs.json.Format

/** An analysis tagged against its threshold: colour, label, exceeded value and the four threshold values. */
case class PrettyAnalysis(analysis: QualityAnalysis,
                          color: Option[String] = None,
                          label: Option[String] = None,
                          thresholdValue: Option[Double] = None,
                          below: Option[Boolean] = None,
                          threshold1: Option[Double] = None,
                          threshold2: Option[Double] = None,
                          threshold3: Option[Double] = None,
                          threshold4: Option[Double] = None)

object PrettyAnalysis {
  implicit val format: Format[PrettyAnalysis] = Jsonx.formatCaseClass[PrettyAnalysis]

  /**
   * Forwards its arguments to the constructor in the same order with the same None defaults, so
   * fromChAnalysis(a) equals PrettyAnalysis(a). The four thresholds share a type, so passing them
   * out of order still compiles.
   */
  def fromChAnalysis(a: QualityAnalysis, color: Option[String] = None, label: Option[String] = None,
                     thresholdValue: Option[Double] = None, below: Option[Boolean] = None,
                     threshold1: Option[Double] = None, threshold2: Option[Double] = None,
                     threshold3: Option[Double] = None, threshold4: Option[Double] = None): PrettyAnalysis =
    PrettyAnalysis(a, color, label, thresholdValue, below, threshold1, threshold2, threshold3, threshold4)
}
