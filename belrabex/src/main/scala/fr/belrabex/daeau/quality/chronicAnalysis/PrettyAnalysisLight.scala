/*
 * Wraps an AnalysisLight with threshold-comparison results in the same way PrettyAnalysis wraps a
 * QualityAnalysis, with its own JSON format and a forwarding factory.
 */
package fr.belrabex.daeau.quality.chronicAnalysis

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import play.api.libs.json.Format

/** A light analysis tagged against its threshold: colour, label, exceeded value and the four threshold values. */
case class PrettyAnalysisLight(analysis: AnalysisLight,
                               color: Option[String] = None,
                               label: Option[String] = None,
                               thresholdValue: Option[Double] = None,
                               below: Option[Boolean] = None,
                               threshold1: Option[Double] = None,
                               threshold2: Option[Double] = None,
                               threshold3: Option[Double] = None,
                               threshold4: Option[Double] = None) {
  /**
   * Reads through to the wrapped analysis, so it always matches analysis.operation. It is not a
   * constructor field, so the derived JSON format neither writes nor reads it.
   */
  def operation: Double = analysis.operation
}

object PrettyAnalysisLight {
  implicit val format: Format[PrettyAnalysisLight] = Jsonx.formatCaseClass[PrettyAnalysisLight]

  /**
   * Equivalent to calling the constructor: each argument goes to the field in the same position,
   * and any omitted one stays None.
   */
  def fromAnalysisLight(a: AnalysisLight, color: Option[String] = None, label: Option[String] = None,
                        thresholdValue: Option[Double] = None, below: Option[Boolean] = None,
                        threshold1: Option[Double] = None, threshold2: Option[Double] = None,
                        threshold3: Option[Double] = None, threshold4: Option[Double] = None): PrettyAnalysisLight =
    PrettyAnalysisLight(a, color, label, thresholdValue, below, threshold1, threshold2, threshold3, threshold4)
}
