/*
 * Declares the data-access contract for water-quality data: operations, their samples and
 * analyses, samplings, analysis controls and the distinct values offered as filter choices. Guice
 * binds it to AnormQualityDao. Most reads take a QualityFilter and come in several result shapes
 * for the same filter, from light rows up to complete or pretty records. Most reads and several
 * writes are paired with a WC variant, so a caller can chain reads and writes inside one
 * transaction on its own connection.
 */
package fr.belrabex.daeau.quality

import java.sql.Connection

import com.google.inject.ImplementedBy
import fr.belrabex.daeau.quality.chronicAnalysis._
import fr.belrabex.daeau.quality.operation.{CompleteOperation, OperationLight, OperationValidationInput, PrettyOperation, QualityOperation}
import fr.belrabex.daeau.quality.sample.QualitySample
import fr.belrabex.daeau.quality.sampling.Sampling
import org.joda.time.DateTime

/**
 * Guice injects AnormQualityDao wherever QualityDao is requested and no explicit binding exists.
 */
@ImplementedBy(classOf[AnormQualityDao])
trait QualityDao {
  /**
   * The same filter can also be read as OperationLight, PrettyOperation or CompleteOperation rows,
   * so callers can fetch only the shape they need.
   */
  def getOperations(filter: QualityFilter): Seq[QualityOperation]
  /**
   * Each WC method takes the caller's implicit Connection, so several calls can share one
   * connection and its open transaction. The matching method without WC takes no Connection.
   */
  def getOperationsWC(filter: QualityFilter)(implicit c: Connection): Seq[QualityOperation]
  def getOperationsLight(filter: QualityFilter): Seq[OperationLight]
  def getOperationsLightWC(filter: QualityFilter)(implicit c: Connection): Seq[OperationLight]
  def getPrettyOperations(filter: QualityFilter): Seq[PrettyOperation]
  def getCompleteOperations(filter: QualityFilter): Seq[CompleteOperation]
  def getCompleteOperationsWC(filter: QualityFilter)(implicit c: Connection): Seq[CompleteOperation]
  /**
   * Operations are addressed by a qualitometer id and an operation id, both typed Double; the user
   * string is passed along with them.
   */
  def updateOperationDateAndLogin(qualitometer: Double, operationId: Double, user: String): Int
  def updateOperationDateAndLoginWC(qualitometer: Double, operationId: Double, user: String)
                                   (implicit c: Connection): Int
  /**
   * The sample is optional, so an operation can be created with or without one. The result is a
   * triple of two Doubles and an Int.
   */
  def createOperation(op: QualityOperation, sampleOpt: Option[QualitySample]): (Double, Double, Int)
  def updateOperation(op: QualityOperation): Int
  def updateOperationWC(op: QualityOperation)(implicit c: Connection): Int
  /**
   * Unlike updateOperation, this variant also takes the sample that goes with the operation.
   */
  def updateOperationWithSample(op: QualityOperation, sample: QualitySample): Int
  def deleteOperation(op: QualityOperation): Int
  /**
   * Unlike deleteOperation, which takes the whole QualityOperation, this variant takes only the
   * two ids.
   */
  def deleteOperationWC(qualito: Double, opId: Double)(implicit c: Connection): Int
  def getLastOperation(qualitoId: Double): Option[QualityOperation]
  def getLastDate(qualitoId: Double): Option[DateTime]
  /**
   * Takes a batch of validation inputs in one call and returns a single Int for the batch.
   */
  def applyOperationsValidation(inputs: Seq[OperationValidationInput]): Int
  def getSituation(ids: Seq[Double]): Seq[(Double, DateTime)]

  def getSamples(filter: QualityFilter): Seq[QualitySample]
  def getSamplesWC(filter: QualityFilter)(implicit c: Connection): Seq[QualitySample]

  def getAnalysis(filter: QualityFilter): Seq[QualityAnalysis]
  def getAnalysisWC(filter: QualityFilter)(implicit c: Connection): Seq[QualityAnalysis]
  def getAnalysisLight(filter: QualityFilter): Seq[AnalysisLight]
  def getAnalysisLightWC(filter: QualityFilter)(implicit c: Connection): Seq[AnalysisLight]
  def getAnalysisUltraLight(filter: QualityFilter): Seq[AnalysisUltraLight]
  def getAnalysisUltraLightWC(filter: QualityFilter)(implicit c: Connection): Seq[AnalysisUltraLight]
  def getPrettyAnalysis(filter: QualityFilter): Seq[PrettyAnalysis]
  def getPrettyAnalysisLight(filter: QualityFilter): Seq[PrettyAnalysisLight]
  /**
   * parameters defaults to None, so callers may omit it or narrow the lookup to given parameter
   * codes.
   */
  def getStationLastAnalysis(qualitoId: Double,
                             parameters: Option[Seq[String]] = None): Seq[QualityAnalysis]
  /**
   * Returns a Long paired with an Int, while createList takes a Seq of analyses and returns only
   * an Int.
   */
  def createAnalysis(a: QualityAnalysis, user: String): (Long, Int)
  def createList(analysis: Seq[QualityAnalysis], user: String): Int
  def updateAnalysis(a: QualityAnalysis, user: String): Int
  def updateAnalysisWithOperationWC(operation: QualityOperation, sample: QualitySample)
                                   (implicit c: Connection): Int
  /**
   * Takes an Analysis rather than the QualityAnalysis used by createAnalysis and updateAnalysis.
   */
  def deleteAnalysis(a: Analysis): Int
  /**
   * Both the id list and the date are optional, so callers may give either, both or neither.
   */
  def getLastOperationAnalysis(ids: Option[Seq[Double]], date: Option[DateTime]): Seq[AnalysisLight]

  /**
   * Samplings are keyed by qualitoId together with numSample. setSampling takes the whole Seq for
   * that pair in one call.
   */
  def getSamplings(qualitoId: Double, numSample: Int): Seq[Sampling]
  def getSamplingsWC(qualitoId: Double, numSample: Int)(implicit c: Connection): Seq[Sampling]
  def setSampling(qualitoId: Double, numSample: Int, samplings: Seq[Sampling]): Int

  /**
   * Both date bounds default to None, so callers may give neither, one, or both.
   */
  def getStationsWithParameters(parameters: Seq[String],
                                startDate: Option[DateTime] = None,
                                endDate: Option[DateTime] = None): Seq[Double]

  /**
   * Takes no filter and no arguments, unlike the other reads.
   */
  def getAllAnalysisControl(): Seq[AnalysisControl]

  // Filters
  def getAllYear(qualityFilter: QualityFilter): Seq[Int]
  /**
   * The filter-value methods share the same QualityFilter argument but differ in result type:
   * years are Int, supports and producers Double, and the others String.
   */
  def getAllSupport(qualityFilter: QualityFilter): Seq[Double]
  def getAllProducer(qualityFilter: QualityFilter): Seq[Double]
  def getAllParameter(qualityFilter: QualityFilter): Seq[String]
  def getAllFraction(qualityFilter: QualityFilter): Seq[String]
  def getAllUnit(qualityFilter: QualityFilter): Seq[String]
  def getAllMethod(qualityFilter: QualityFilter): Seq[String]
  def getAllIndice(qualityFilter: QualityFilter): Seq[String]
  def getAllTaxon(qualityFilter: QualityFilter): Seq[String]
}
