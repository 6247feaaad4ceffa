/*
 * Picks the threshold that applies to an analysis and turns the analysis result into a threshold
 * index. getThreshold tries lookups from most to least specific on parameter, unit, station and
 * fraction, and keeps the first match. calculateIndexThreshold then uses the analysis remark to
 * decide how to get the index: compare the value against the thresholds, or return the lowest or
 * highest index the threshold allows. Every comparison goes through compareToThreshold, which maps
 * a discriminant string to an operator. The object holds no state, so its methods can be called in
 * any order.
 */
package fr.belrabex.daeau.quality.utils

import fr.belrabex.daeau.quality.chronicAnalysis.Analysis
import fr.belrabex.daeau.quality.threshold.ParameterThreshold
import fr.belrabex.daeau.quality.utils.QualityThresholdUtil.ThresholdDiscriminant.{INF_OR_EQUAL, SUP_OR_EQUAL}
import fr.belrabex.daeau.quality.utils.QualityThresholdUtil.ThresholdType.{BOUNDED, DECREASING, INCREASING}

object QualityThresholdUtil {

  object ThresholdType {
    val INCREASING = "INCREASING"
    val DECREASING = "DECREASING"
    val BOUNDED = "BOUNDED"
    val INVERTED_BOUNDED = "INVERTED_BOUNDED"
  }

  object ThresholdDisplay {
    val INCREASING = "INCREASING"
    val DECREASING = "DECREASING"
  }

  /**
   * compareToThreshold handles only the first four values. The two combined discriminants reach
   * its default case and compare as false.
   */
  object ThresholdDiscriminant {
    val SUP_OR_EQUAL = "SUP_OR_EQUAL"
    val STRICTLY_SUP = "STRICTLY_SUP"
    val INF_OR_EQUAL = "INF_OR_EQUAL"
    val STRICTLY_INF = "STRICTLY_INF"
    val INF_OR_SUP_OR_EQUAL = "INF_OR_SUP_OR_EQUAL"
    val STRICTLY_INF_OR_SUP = "STRICTLY_INF_OR_SUP"
  }

  /**
   * An absent threshold never matches, so empty slots are never counted by the index search in
   * calculateDefaultCaseIndexThreshold.
   */
  def compareToThreshold(result: scala.Double, th : Option[scala.Double], discriminant: String) : Boolean = {
    if(th.isEmpty){
      false
    }
    else{
      compareToThreshold(result, th.get, discriminant)
    }
  }

  def compareToThreshold(result: scala.Double, th : scala.Double, discriminant: String) : Boolean = {
    discriminant match {
      case ThresholdDiscriminant.SUP_OR_EQUAL => result >= th
      case ThresholdDiscriminant.STRICTLY_SUP => result > th
      case ThresholdDiscriminant.INF_OR_EQUAL => result <= th
      case ThresholdDiscriminant.STRICTLY_INF => result < th
      // An unknown or null discriminant also lands here and yields false without throwing.
      case _ => false
    }
  }

  /**
   * Returns 0 when the threshold has no type or no discriminant. For BOUNDED, threshold1 and
   * threshold2 split the axis into three bands. With 5 and 10, a result of 3 gives 0, 12 gives 2
   * and 7 gives 1.
   */
  def calculateDefaultCaseIndexThreshold(threshold : ParameterThreshold, result : Double) : Int = {
    if(threshold.thresholdType.isEmpty || threshold.discriminant.isEmpty){
      0
    }
    else{
      if(threshold.thresholdType.contains(BOUNDED)){
        if(compareToThreshold(result, threshold.threshold1, INF_OR_EQUAL))
          0
        else if(compareToThreshold(result, threshold.threshold2, SUP_OR_EQUAL))
          2
        else
          1
      }
      else{
        // the first entry is a sentinel always passed, so the index is at least 0 when no threshold matches
        val listThresholds = List(
          Some(if(threshold.thresholdType.contains(INCREASING)) Double.MinValue else Double.MaxValue),
          threshold.threshold1, threshold.threshold2, threshold.threshold3, threshold.threshold4)
        // The index is the last slot the result passes, so slot k means threshold k was reached.
        // Example: INCREASING with SUP_OR_EQUAL, thresholds 10, 20 and two empty slots, result 15.
        // The sentinel and 10 pass, 20 fails and the empty slots fail, giving 1. Any type other
        // than INCREASING uses Double.MaxValue as its sentinel.
        listThresholds.lastIndexWhere(x => compareToThreshold(result, x, threshold.discriminant.get))
      }
    }
  }

  /**
   * Only DECREASING gives a non-zero index. It is the position of the smallest threshold plus one,
   * which skips the sentinel slot. Missing thresholds count as Double.MaxValue, so 30, 20, 10 and
   * an empty slot give 3. Ties go to the earliest slot.
   */
  def calculateMinIndexThreshold(threshold: ParameterThreshold) : Int = {
    threshold.thresholdType match {
      case Some(BOUNDED) => 0
      case Some(DECREASING) =>
        val ths = List(threshold.threshold1, threshold.threshold2, threshold.threshold3, threshold.threshold4)
          .map(th => th.getOrElse(Double.MaxValue))
        ths.zipWithIndex.minBy(_._1)._2 + 1
      case Some(INCREASING) => 0
      case _ => 0
    }
  }

  /**
   * Mirrors calculateMinIndexThreshold. BOUNDED gives its top band, 2. INCREASING gives the
   * position of the largest threshold plus one, with missing thresholds counting as
   * Double.MinValue, so 5, 15 and two empty slots give 2.
   */
  def calculateMaxIndexThreshold(threshold: ParameterThreshold) : Int = {
    threshold.thresholdType match {
      case Some(BOUNDED) => 2
      case Some(DECREASING) => 0
      case Some(INCREASING) =>
        val ths = List(threshold.threshold1, threshold.threshold2, threshold.threshold3, threshold.threshold4)
          .map(th => th.getOrElse(Double.MinValue))
        ths.zipWithIndex.maxBy(_._1)._2 + 1
      case _ => 0
    }
  }

  /**
   * With no applicable threshold the index is 0.
   */
  def calculateIndexThreshold(a: Analysis, threshold : Option[ParameterThreshold]) : Int = {
    if(threshold.isEmpty)
      0
    else
      calculateIndexThreshold(a, threshold.get)
  }

  /**
   * A missing result gives 0 whatever the remark. Remarks 2, 7, 9 and 10 force the minimum index
   * and remarks 3 and 8 force the maximum, without reading the value. Only remark 1 compares the
   * value. Example: remark 3 on an INCREASING threshold with 5 and 15 gives 2.
   */
  def calculateIndexThreshold(a: Analysis, threshold : ParameterThreshold) : Int = {
    if(a.result.isEmpty)
      0
    else {
      val value = a.result.get
      // A missing remark is treated as "1". Any other unlisted remark gets index 0.
      a.remark.getOrElse("1") match{
        case "0" => 0
        case "1" => calculateDefaultCaseIndexThreshold(threshold, value)
        case "2" => calculateMinIndexThreshold(threshold)
        case "3" => calculateMaxIndexThreshold(threshold)
        case "7" => calculateMinIndexThreshold(threshold)
        case "8" => calculateMaxIndexThreshold(threshold)
        case "9" => calculateMinIndexThreshold(threshold)
        case "10" => calculateMinIndexThreshold(threshold)
        case _ => 0
      }
    }
  }

  /**
   * A missing parameter, unit or fraction on the analysis is replaced by "a", so that field
   * matches only a threshold holding "a". find returns the first match in sequence order.
   */
  def getThresholdPUSF(thresholds : Seq[ParameterThreshold] = Nil, analyse : Analysis) : Option[ParameterThreshold] = {
    thresholds.find(th => th.parameterCode.contains(analyse.parameter.getOrElse("a"))
      && th.unit.contains(analyse.unit.getOrElse("a"))
      && th.station.contains(analyse.qualitometer)
      && th.fraction.contains(analyse.fraction.getOrElse("a")))
  }

  /**
   * Matches like PUSF but requires the threshold to have no fraction.
   */
  def getThresholdPUS(thresholds : Seq[ParameterThreshold] = Nil, analyse : Analysis) : Option[ParameterThreshold] = {
    thresholds.find(th => th.parameterCode.contains(analyse.parameter.getOrElse("a"))
      && th.unit.contains(analyse.unit.getOrElse("a"))
      && th.station.contains(analyse.qualitometer)
      && th.fraction.isEmpty)
  }

  /**
   * Requires the threshold to have no station.
   */
  def getThresholdPUF(thresholds : Seq[ParameterThreshold] = Nil, analyse : Analysis) : Option[ParameterThreshold] = {
    thresholds.find(th => th.parameterCode.contains(analyse.parameter.getOrElse("a"))
      && th.unit.contains(analyse.unit.getOrElse("a"))
      && th.station.isEmpty
      && th.fraction.contains(analyse.fraction.getOrElse("a")))
  }

  /**
   * Matches on parameter and station only; unit and fraction must be absent.
   */
  def getThresholdPS(thresholds : Seq[ParameterThreshold] = Nil, analyse : Analysis) : Option[ParameterThreshold] = {
    thresholds.find(th => th.parameterCode.contains(analyse.parameter.getOrElse("a"))
      && th.unit.isEmpty
      && th.station.contains(analyse.qualitometer)
      && th.fraction.isEmpty)
  }

  /**
   * Matches on parameter and unit; station and fraction must be absent.
   */
  def getThresholdPU(thresholds : Seq[ParameterThreshold] = Nil, analyse : Analysis) : Option[ParameterThreshold] = {
    thresholds.find(th => th.parameterCode.contains(analyse.parameter.getOrElse("a"))
      && th.unit.contains(analyse.unit.getOrElse("a"))
      && th.station.isEmpty
      && th.fraction.isEmpty)
  }

  /**
   * Matches on parameter and fraction; unit and station must be absent.
   */
  def getThresholdPF(thresholds : Seq[ParameterThreshold] = Nil, analyse : Analysis) : Option[ParameterThreshold] = {
    thresholds.find(th => th.parameterCode.contains(analyse.parameter.getOrElse("a"))
      && th.unit.isEmpty
      && th.station.isEmpty
      && th.fraction.contains(analyse.fraction.getOrElse("a")))
  }

  /**
   * Matches a threshold defined for the parameter alone.
   */
  def getThresholdP(thresholds : Seq[ParameterThreshold] = Nil, analyse : Analysis) : Option[ParameterThreshold] = {
    thresholds.find(th => th.parameterCode.contains(analyse.parameter.getOrElse("a"))
      && th.unit.isEmpty
      && th.station.isEmpty
      && th.fraction.isEmpty)
  }

  /**
   * Matches a threshold defined for the station alone, with no parameter.
   */
  def getThresholdS(thresholds : Seq[ParameterThreshold] = Nil, analyse : Analysis) : Option[ParameterThreshold] = {
    thresholds.find(th => th.parameterCode.isEmpty
      && th.unit.isEmpty
      && th.station.contains(analyse.qualitometer)
      && th.fraction.isEmpty)
  }

  /**
   * Matches a threshold defined for the unit alone, with no parameter.
   */
  def getThresholdU(thresholds : Seq[ParameterThreshold] = Nil, analyse : Analysis) : Option[ParameterThreshold] = {
    thresholds.find(th => th.parameterCode.isEmpty
      && th.unit.contains(analyse.unit.getOrElse("a"))
      && th.station.isEmpty
      && th.fraction.isEmpty)
  }
  /**
   * Catch-all threshold with every matching field empty.
   */
  def getDefaultThreshold(thresholds : Seq[ParameterThreshold] = Nil) : Option[ParameterThreshold] = {
    thresholds.find(th => th.parameterCode.isEmpty
      && th.unit.isEmpty
      && th.station.isEmpty
      && th.fraction.isEmpty)
  }

  /**
   * Keeps the first hit, from most to least specific. Parameter-based matches come before unit
   * alone, and unit alone comes before station alone. An empty sequence gives None.
   */
  def getThreshold(thresholds : Seq[ParameterThreshold] = Nil, analyse : Analysis) : Option[ParameterThreshold] = {
    getThresholdPUSF(thresholds, analyse) orElse
      getThresholdPUS(thresholds, analyse) orElse
      getThresholdPUF(thresholds, analyse) orElse
      getThresholdPU(thresholds, analyse) orElse
      getThresholdPS(thresholds, analyse) orElse
      getThresholdPF(thresholds, analyse) orElse
      getThresholdP(thresholds, analyse) orElse
      getThresholdU(thresholds, analyse) orElse
      getThresholdS(thresholds, analyse) orElse
      getDefaultThreshold(thresholds)
  }

}
