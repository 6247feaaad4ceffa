/*
 * Declares the parameter-line lookup, bound by default to the Anorm implementation.
 */
package fr.belrabex.daeau.quality.threshold

import com.google.inject.ImplementedBy

@ImplementedBy(classOf[AnormThresholdDao])
trait ThresholdDao {
  def findParameterThresholds(threshold: Int): Seq[ParameterThreshold]
}
