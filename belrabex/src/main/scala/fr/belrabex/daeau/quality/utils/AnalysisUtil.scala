package fr.belrabex.daeau.quality.utils

import fr.belrabex.daeau.quality.chronicAnalysis.Analysis
import fr.belrabex.utils.MathUtil
import org.joda.time.DateTime

object AnalysisUtil {

  /** Allows to group several analysis from a same qualitometer and a same sampling */
  def groupByOperation(analysis: Seq[Analysis]): Map[String, Seq[Analysis]] = {
    // The key is "qualitometer:operation", and groupBy keeps the input order within each group.
    analysis.groupBy(a => a.qualitometer + ":" + a.operation)
  }

  /** Calculate the result of the analysis based on the remark */
  def calculateResult(analyse: Analysis): Option[Double] = {
    analyse.remark.getOrElse("0") match {
      // greater than the saturation threshold or similitude to the result
      case "3" => analyse.saturationThreshold.orElse(analyse.result)
      case _ => analyse.result
    }
  }

  /** Calculate the value of the analysis based on the remark */
  def calculateValue(analysis: Analysis): Option[String] = {
    analysis.remark.getOrElse("0") match {
      // A missing remark also lands here, so no value is shown even when a result exists.
      case "0" => None
      // Lower than the result
      case "2" | "7" | "10" => analysis.result.map("<".+)
      // Greater than the saturation threshold or similitude to the result
      case "3" => analysis.result.map(">".+)
      case _ => analysis.result.map(r => r.toString)
    }
  }

  /** Order a list of analysis by result and remark (<,>) */
  def orderListWithRemark(list: Seq[Analysis], order :String): Seq[Analysis] = {
    // Groups never interleave. In ascending order every "<" analysis precedes every plain one,
    // whatever its value.
    val inferior = list.filter(a => a.remark.getOrElse("0") == "2"
      || a.remark.getOrElse("0") == "7"
      || a.remark.getOrElse("0") == "10")
    val superior = list.filter(a => a.remark.getOrElse("0") == "3")
    val tab =  list.filter(a => a.remark.getOrElse("0") != "2"
      && a.remark.getOrElse("0") != "3"
      && a.remark.getOrElse("0") != "7"
      && a.remark.getOrElse("0") != "10")
    if(order == "desc"){
      // A missing result maps to -Infinity, so it ends each group in desc order and starts it in
      // asc order.
      superior.sortBy(a => a.result.getOrElse(Double.NegativeInfinity))(Ordering[Double].reverse) ++
        tab.sortBy(a => a.result.getOrElse(Double.NegativeInfinity))(Ordering[Double].reverse) ++
        inferior.sortBy(a => a.result.getOrElse(Double.NegativeInfinity))(Ordering[Double].reverse)
    } else {
      inferior.sortBy(a => a.result.getOrElse(Double.NegativeInfinity)) ++
        tab.sortBy(a => a.result.getOrElse(Double.NegativeInfinity)) ++
        superior.sortBy(a => a.result.getOrElse(Double.NegativeInfinity))
    }
  }

  /* **************************************************************************************************************** */
  /*                                                 Max analysis utils                                               */
  /* **************************************************************************************************************** */

  /** Returns the analysis with the highest result in a list of analysis */
  def searchMaxAnalysis(list: Seq[Analysis]): Option[Analysis] = {
    if(!list.isEmpty) {
      val orderedList = orderListWithRemark(list, "desc")
      // maxBy keeps the first of equal maxima, so the desc ordering breaks ties: a ">" analysis
      // wins over a plain one with the same computed result.
      Some(orderedList.maxBy(a => calculateResult(a).getOrElse(Double.NegativeInfinity)))
    }
    else None
  }

  def searchMaxResult(list: Seq[Analysis]): Option[Double] = searchMaxAnalysis(list).flatMap(calculateResult)

  def searchMaxValue(list: Seq[Analysis]): Option[String] = searchMaxAnalysis(list).flatMap(calculateValue)

  /* **************************************************************************************************************** */
  /*                                                 Min analysis utils                                               */
  /* **************************************************************************************************************** */

  /** Returns the analysis with the lowest result in a list of analysis */
  def searchMinAnalysis(list: Seq[Analysis]): Option[Analysis] = {
    if(!list.isEmpty) {
      val orderedList = orderListWithRemark(list, "asc")
      // minBy keeps the first of equal minima, so a "<" analysis wins ties. A missing result
      // counts as +Infinity and is picked only when every result is missing.
      Some(orderedList.minBy(a => calculateResult(a).getOrElse(Double.PositiveInfinity)))
    }
    else None
  }

  def searchMinResult(list: Seq[Analysis]): Option[Double] = searchMinAnalysis(list).flatMap(calculateResult)

  def searchMinValue(list: Seq[Analysis]): Option[String] = searchMinAnalysis(list).flatMap(calculateValue)

  /* **************************************************************************************************************** */
  /*                                                 P90 analysis utils                                               */
  /* **************************************************************************************************************** */

  /** Returns the analysis with the P90 in a list of analysis */
  def searchP90Analysis(list: Seq[Analysis]): Option[Analysis] = {
    val orderedList = orderListWithRemark(list, "asc")
    // The percentile runs over the grouped order, not a pure sort by value.
    MathUtil.percentile90(orderedList)
  }

  def searchP90Result(list: Seq[Analysis]): Option[Double] = searchP90Analysis(list).flatMap(calculateResult)

  def searchP90Value(list: Seq[Analysis]): Option[String] = searchP90Analysis(list).flatMap(calculateValue)

  /* **************************************************************************************************************** */
  /*                                                 Average analysis utils                                           */
  /* **************************************************************************************************************** */

  def calculateAverage(list: Seq[Analysis], methodLQOpt: Option[String], chosenLQValue: Option[Double]): Option[Double] = {
    if(!list.isEmpty) {
      val inferior = list.filter(a => a.remark.getOrElse("0") == "2"
        || a.remark.getOrElse("0") == "7"
        || a.remark.getOrElse("0") == "10")

      // With no method given, "<" values are halved. Method "5" skips substitution and averages
      // the raw results.
      val methodLQ = methodLQOpt.getOrElse("3")

      if(!inferior.isEmpty && methodLQ != "5") {
        val tab = list.filter(a => a.remark.getOrElse("0") != "2"
          && a.remark.getOrElse("0") != "7"
          && a.remark.getOrElse("0") != "10")
        // Non-inferior values go through calculateResult, so remark "3" uses the saturation
        // threshold when one is set.
        val formattedTab = tab.filter(a => !a.result.isEmpty).map(a => calculateResult(a).get)
        val filteredInferior = inferior.filter(a => !a.result.isEmpty)
        val formattedInferior = methodLQ match {
          case "4" => {
            // Every "<" analysis takes the chosen LQ value, or 0 when none is given.
            val lqValue = chosenLQValue.getOrElse(0d)
            filteredInferior.map(_ => lqValue)
          }
          // Example: results 1.0, 3.0 and "<0.4" average to (0.2 + 1.0 + 3.0) / 3 = 1.4.
          case _ => filteredInferior.map(a => a.result.get / 2)
        }
        val listValue = formattedInferior ++ formattedTab
        return if (listValue.isEmpty) None else Some(listValue.foldLeft(0d)(_ + _) / listValue.length)
      }

      // TODO : Method with ND < LQ (methodLQ = 5) to develop
      val filteredList = list.filter(a => !a.result.isEmpty).map(a => calculateResult(a).get)
      // When no analysis has a result, there is no average.
      if (filteredList.isEmpty) None else Some(filteredList.foldLeft(0d)(_ + _) / filteredList.length)
    } else None
  }

  /* **************************************************************************************************************** */
  /*                                                 Last analysis utils                                              */
  /* **************************************************************************************************************** */

  /** Returns the last analysis in a list of analysis */
  def searchLastAnalysis(list: Seq[Analysis]): Option[Analysis] = {
    // An undated analysis counts as sampled now, so it outranks any earlier-dated one.
    if(!list.isEmpty) Some(list.maxBy(_.sampleDate.getOrElse(new DateTime()).getMillis)) else None
  }

  def searchLastResult(list: Seq[Analysis]): Option[Double] = searchLastAnalysis(list).flatMap(calculateResult)

  def searchLastValue(list: Seq[Analysis]): Option[String] = searchLastAnalysis(list).flatMap(calculateValue)
}
