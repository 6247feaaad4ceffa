package fr.belrabex.daeau.quality.chronicAnalysis

import org.joda.time.DateTime

/** What the threshold lookup and the statistics read of an analysis. */
trait Analysis {
  def id: Long
  def qualitometer: Double
  def operation: Double
  def sampleDate: Option[DateTime]
  def parameter: Option[String]
  def unit: Option[String]
  def fraction: Option[String]
  def result: Option[Double]
  def remark: Option[String]
  def saturationThreshold: Option[Double]
}
