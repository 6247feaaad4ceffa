/*
 * Declares the data-access contract for a station's prediction data, keyed by station id and
 * station type: measures, their result dates, statistics and performance figures. Guice injects
 * AnormPredMeasuresDao wherever this trait is requested and no other binding is given. Each method
 * ending in WC mirrors a sibling of the same name but takes an implicit java.sql.Connection from
 * the caller, so several calls can share that caller's connection; the siblings take no connection
 * parameter.
 */
package fr.belrabex.daeau.iaeau.dao

import java.sql.Connection

import com.google.inject.ImplementedBy
import fr.belrabex.daeau.iaeau.anorms.AnormPredMeasuresDao
import fr.belrabex.daeau.iaeau.model.{PredMeasure, PredPerf, PredStat}
import org.joda.time.DateTime

@ImplementedBy(classOf[AnormPredMeasuresDao])
trait PredMeasuresDao {
  def hasPredMeasures(idStation: Int, stationType: String): Boolean
  def getPredStats(idStation: Int, stationType: String): Seq[PredStat]
  def getResultDates(idStation: Int, idModel: Option[Int], source: Option[String], stationType: String, month: Option[DateTime] = None): Seq[DateTime]
  def getPrevAndSuccDates(idStation: Int, idModel: Option[Int], source: Option[String], stationType: String, date: DateTime): Seq[Option[DateTime]]
  def getMeasures(idStation: Int, typeId: Int, stationType: String, startDate: Option[DateTime] = None,
                  endDate: Option[DateTime] = None, simulationDate: Option[DateTime] = None, idModel: Option[Int] = None, source: Option[String] = None): Seq[PredMeasure]
  /**
   * Takes the same parameters and defaults as getMeasures. The Connection sits in a separate
   * implicit parameter list, so a caller with an implicit Connection in scope can call it exactly
   * like getMeasures.
   */
  def getMeasuresWC(idStation: Int, typeId: Int, stationType: String, startDate: Option[DateTime] = None,
                    endDate: Option[DateTime] = None, simulationDate: Option[DateTime] = None, idModel: Option[Int] = None, source: Option[String] = None)(implicit c:Connection): Seq[PredMeasure]
  /**
   * purgeAll is an Option[Boolean] defaulting to None, so an implementation can tell three cases
   * apart: absent, true and false.
   */
  def setMeasures(idStation: Int, idModel: Option[Int], source: Option[String], stationType: String, measures: Seq[PredMeasure],
                  purgeAll: Option[Boolean] = None): Int
  def setMeasuresWC(idStation: Int, idModel: Option[Int], source: Option[String], stationType: String, measures: Seq[PredMeasure],
                    purgeAll: Option[Boolean] = None)(implicit c:Connection): Int
  def getMeasuresWithHorizon(idStation: Int, idModel: Option[Int], source: Option[String], stationType: String, horizon: Int,
                             startDate: Option[DateTime] = None, endDate: Option[DateTime] = None): Seq[PredMeasure]
  def getMeasuresWithMinHorizon(idStation: Int, typeId: Int, stationType: String, startDate: Option[DateTime] = None,
                                endDate: Option[DateTime] = None, idModel: Option[Int] = None, source: Option[String] = None): Seq[PredMeasure]
  /**
   * Follows the same pattern as getMeasuresWC: it matches getMeasuresWithMinHorizon plus an
   * implicit Connection list.
   */
  def getMeasuresWithMinHorizonWC(idStation: Int, typeId: Int, stationType: String, startDate: Option[DateTime] = None,
                                  endDate: Option[DateTime] = None, idModel: Option[Int] = None, source: Option[String] = None)(implicit c:Connection): Seq[PredMeasure]

  def purgeMeasuresBeforeLastDate(idStation: Int, typeId: Int, stationType: String, idModel: Option[Int], source: Option[String]): Int

  def getPredPerfs(idStation: Int, typeId: Int, stationType: String, idModel: Option[Int], source: Option[String]): Seq[PredPerf]
  def setPredPerfs(idStation: Int, typeId: Int, stationType: String, idModel: Option[Int], source: Option[String], perfs: Seq[PredPerf],
                   jobExecutionId: Option[Long]): Int
  def calculatePredPerfs(idStation: Int, codeStation: String, typeId: Int, stationType: String, idModel: Option[Int], source: Option[String],
                         jobExecutionId: Option[Long]): Int
}
