/*
 * Tests AnalysisUtil and QualityThresholdUtil on four analyses: two plain ones of operation 1 on
 * station 1, one below the limit on operation 2, and one above with a saturation threshold on
 * station 2. The tests follow how the remark changes the displayed value, the result used,
 * sorting, minimum, maximum, 90th percentile, last value, average and threshold index.
 */
package fr.belrabex.daeau.quality.utils

import fr.belrabex.daeau.quality.chronicAnalysis.QualityAnalysis
import fr.belrabex.daeau.quality.threshold.ParameterThreshold
import org.joda.time.DateTime
import org.junit.Assert._
import org.junit.Test

/** Statistics of analyses with remark codes: "<" (2, 7, 10), ">" (3), plain (1). */
class AnalysisUtilTest {
  /**
   * Each analysis is dated the 1st of the given month of 2020 and has no sample.
   */
  private def ana(station: Double, op: Double, result: Double, remark: String, month: Int, saturation: Option[Double] = None) =
    QualityAnalysis(station, 0, None, op, Some(new DateTime(2020, month, 1, 0, 0)), result = Some(result), remark = Some(remark),
      saturationThreshold = saturation)

  private val plain1 = ana(1, 1, 1.0, "1", 1)
  private val plain3 = ana(1, 1, 3.0, "1", 2)
  private val below = ana(1, 2, 0.4, "10", 3)
  /**
   * The saturation threshold of 9.0 replaces the result of 8.0 wherever the result is used.
   */
  private val above = ana(2, 1, 8.0, "3", 1, Some(9.0))
  private val all = Seq(plain1, plain3, below, above)

  @Test def resultsAndValuesFollowTheRemark(): Unit = {
    // Keys are station and operation joined by a colon; plain1 and plain3 share operation 1 of
    // station 1.
    assertEquals(Map("1.0:1.0" -> 2, "1.0:2.0" -> 1, "2.0:1.0" -> 1), AnalysisUtil.groupByOperation(all).mapValues(_.size))
    // The remark puts "<" or ">" before the result; remark "0" gives no value.
    assertEquals(Seq(Some("1.0"), Some("<0.4"), Some(">8.0"), None),
      Seq(plain1, below, above, plain1.copy(remark = Some("0"))).map(AnalysisUtil.calculateValue))
    // With a saturation threshold the result is 9.0, without one 8.0.
    assertEquals(Some(9.0), AnalysisUtil.calculateResult(above))
    assertEquals(Some(8.0), AnalysisUtil.calculateResult(above.copy(saturationThreshold = None)))
  }

  @Test def minMaxP90AndLastKeepTheRemarkGroupsApart(): Unit = {
    // Ascending by result: 0.4, 1.0, 3.0, then 8.0.
    assertEquals(Seq(below, plain1, plain3, above), AnalysisUtil.orderListWithRemark(all, "asc"))
    assertEquals(Seq(above, plain3, plain1, below), AnalysisUtil.orderListWithRemark(all, "desc"))
    // on equal results the "<" value is the minimum and the ">" value the maximum
    assertEquals(Some("<1.0"), AnalysisUtil.searchMinValue(Seq(plain1, below.copy(result = Some(1.0)))))
    assertEquals(Some(">1.0"), AnalysisUtil.searchMaxValue(Seq(plain1, above.copy(result = Some(1.0), saturationThreshold = None))))
    assertEquals((Some(9.0), Some(">8.0")), (AnalysisUtil.searchMaxResult(all), AnalysisUtil.searchMaxValue(all)))
    assertEquals((Some(0.4), Some("<0.4")), (AnalysisUtil.searchMinResult(all), AnalysisUtil.searchMinValue(all)))
    // Over 0.4, 1.0 and 3.0 the 90th percentile value is 3.0.
    assertEquals(Some("3.0"), AnalysisUtil.searchP90Value(Seq(plain1, plain3, below)))
    // below is dated March, the latest month.
    assertEquals(Some("<0.4"), AnalysisUtil.searchLastValue(all))
    assertEquals(None, AnalysisUtil.searchMaxAnalysis(Nil))
  }

  @Test def averageSubstitutesValuesBelowTheLimit(): Unit = {
    val sample = Seq(plain1, plain3, below)
    // The "<" value counts as half of 0.4: (1 + 3 + 0.2) / 3 = 1.4.
    assertEquals(1.4, AnalysisUtil.calculateAverage(sample, None, None).get, 1e-9)
    // With "4" and 1.0 the "<" value counts as 1.0: (1 + 3 + 1) / 3.
    assertEquals(5.0 / 3, AnalysisUtil.calculateAverage(sample, Some("4"), Some(1.0)).get, 1e-9)
    // With "5" it counts as its own 0.4: 4.4 / 3.
    assertEquals(4.4 / 3, AnalysisUtil.calculateAverage(sample, Some("5"), None).get, 1e-9)
    // above counts as its saturation threshold: (1 + 3 + 9) / 3.
    assertEquals(13.0 / 3, AnalysisUtil.calculateAverage(Seq(plain1, plain3, above), None, None).get, 1e-9)
    assertEquals(None, AnalysisUtil.calculateAverage(Nil, None, None))
  }

  @Test def thresholdIndexFollowsTheRemark(): Unit = {
    val threshold = ParameterThreshold(1, threshold1 = Some(2.0), threshold2 = Some(5.0), thresholdType = Some("INCREASING"), discriminant = Some("SUP_OR_EQUAL"))
    // 3 is past threshold1 (2) but not threshold2 (5), so its index is 1.
    assertEquals(1, QualityThresholdUtil.calculateIndexThreshold(plain3, threshold))
    // presence, uncountable or absent taxon: no place on the scale
    assertEquals(Seq(0, 0, 0), Seq("4", "5", "6").map(r => QualityThresholdUtil.calculateIndexThreshold(plain3.copy(remark = Some(r)), threshold)))
  }
}
