package fr.belrabex.utils

import fr.belrabex.daeau.quality.threshold.ParameterThreshold
import fr.belrabex.daeau.quality.utils.QualityThresholdUtil.ThresholdType

object QualityUtil {
  /** A decreasing threshold is exceeded by results below it. */
  def isInverseThreshold(threshold: ParameterThreshold): Boolean =
    threshold.thresholdType.contains(ThresholdType.DECREASING)

  private val defaultColors = Map(1 -> Seq("red"), 2 -> Seq("yellow", "red"), 3 -> Seq("yellow", "orange", "red"),
    4 -> Seq("green", "yellow", "orange", "red"))

  /**
   * The colours of the classes above threshold 1 to n, for n thresholds: those of the chosen palette of n+1 classes
   * without its first (below threshold 1) colour, else a default palette.
   */
  def getThresholdColors(nbThresholds: Int, colors2Class: Option[Seq[String]], colors3Class: Option[Seq[String]],
                         colors4Class: Option[Seq[String]], colors5Class: Option[Seq[String]]): Seq[String] =
    Seq(colors2Class, colors3Class, colors4Class, colors5Class).lift(nbThresholds - 1).flatten
      .filter(_.size > nbThresholds).map(_.tail).getOrElse(defaultColors(nbThresholds))
}
