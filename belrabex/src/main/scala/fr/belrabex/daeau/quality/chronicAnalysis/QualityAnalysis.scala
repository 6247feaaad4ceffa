/*
 * Defines the full analysis record with thirty-seven fields, reads it from a query row by column
 * position, and gives it a JSON format through Jsonx. Its first eighteen fields share names, types
 * and positions with AnalysisLight. After that the two diverge, so each record needs its own
 * column list and neither parser can read the other's rows.
 */
package fr.belrabex.daeau.quality.chronicAnalysis

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import anorm.SqlParser.get
import anorm.{RowParser, ~}
import fr.belrabex.utils.DateTimeFormatUtil._
import org.joda.time.DateTime
import play.api.libs.json.Format

/**
 * Implements Analysis directly from its own fields. qualitometer, id and operation have no default
 * and every other field defaults to None, so a value can be built from those three alone.
 */
case class QualityAnalysis(qualitometer: Double,
                           id: Long,
                           sample: Option[Double] = None,
                           operation: Double,
                           sampleDate: Option[DateTime] = None,
                           analysisDate: Option[DateTime] = None,
                           parameter: Option[String] = None,
                           unit: Option[String] = None,
                           result: Option[Double] = None,
                           remark: Option[String] = None,
                           support: Option[Double] = None,
                           localization: Option[String] = None,
                           lq: Option[Double] = None,
                           ld: Option[Double] = None,
                           saturationThreshold: Option[Double] = None,
                           qualification: Option[String] = None,
                           status: Option[String] = None,
                           fraction: Option[String] = None,
                           method: Option[String] = None,
                           labo: Option[Double] = None,
                           refLabo: Option[String] = None,
                           numSampling: Option[Double] = None,
                           accreditation: Option[String] = None,
                           difficulty: Option[String] = None,
                           analysisComment: Option[String] = None,
                           resultComment: Option[String] = None,
                           analysisDoubt: Option[Double] = None,
                           solvent: Option[String] = None,
                           extractionMethod: Option[String] = None,
                           extractionEfficiency: Option[Double] = None,
                           filterVolume: Option[Double] = None,
                           manager: Option[Double] = None,
                           resultRef: Option[Double] = None,
                           jobExecutionId: Option[Long] = None,
                           creationDate: Option[DateTime] = None,
                           updateDate: Option[DateTime] = None,
                           updateLogin: Option[String] = None) extends Analysis

object QualityAnalysis {
  /**
   * Jsonx builds the format for this class; the three DateTime fields rely on the formats imported
   * from DateTimeFormatUtil.
   */
  implicit val format: Format[QualityAnalysis] = Jsonx.formatCaseClass[QualityAnalysis]

  /** Reads analysisColumns by position: two columns share the label "coalesce". */
  val parser: RowParser[QualityAnalysis] = {
    // Position n fills the nth constructor argument. For example, numSampling is read from
    // position 22 here but from 24 in AnalysisLight, where the job and audit columns come before
    // it. Inserting a column into the query list shifts every later position, and where the types
    // still match, it moves data into the wrong field without any error.
    get[Double](1) ~ get[Long](2) ~ get[Option[Double]](3) ~ get[Double](4) ~ get[Option[DateTime]](5) ~
      get[Option[DateTime]](6) ~ get[Option[String]](7) ~ get[Option[String]](8) ~ get[Option[Double]](9) ~
      get[Option[String]](10) ~ get[Option[Double]](11) ~ get[Option[String]](12) ~ get[Option[Double]](13) ~
      get[Option[Double]](14) ~ get[Option[Double]](15) ~ get[Option[String]](16) ~ get[Option[String]](17) ~
      get[Option[String]](18) ~ get[Option[String]](19) ~ get[Option[Double]](20) ~ get[Option[String]](21) ~
      get[Option[Double]](22) ~ get[Option[String]](23) ~ get[Option[String]](24) ~ get[Option[String]](25) ~
      get[Option[String]](26) ~ get[Option[Double]](27) ~ get[Option[String]](28) ~ get[Option[String]](29) ~
      get[Option[Double]](30) ~ get[Option[Double]](31) ~ get[Option[Double]](32) ~ get[Option[Double]](33) ~
      get[Option[Long]](34) ~ get[Option[DateTime]](35) ~ get[Option[DateTime]](36) ~ get[Option[String]](37)
  } map {
    // The ~ pattern must name all thirty-seven results in read order; a name placed out of step
    // still compiles whenever the neighbouring types agree.
    case qualitometer ~ id ~ sample ~ operation ~ sampleDate ~ analysisDate ~ parameter ~ unit ~ result ~ remark ~
      support ~ localization ~ lq ~ ld ~ saturationThreshold ~ qualification ~ status ~ fraction ~ method ~ labo ~
      refLabo ~ numSampling ~ accreditation ~ difficulty ~ analysisComment ~ resultComment ~ analysisDoubt ~ solvent ~
      extractionMethod ~ extractionEfficiency ~ filterVolume ~ manager ~ resultRef ~ jobExecutionId ~ creationDate ~
      updateDate ~ updateLogin =>
      // Arguments go to the constructor positionally, so the pattern order, the read order and the
      // field order must all agree.
      QualityAnalysis(qualitometer, id, sample, operation, sampleDate, analysisDate, parameter, unit, result, remark,
        support, localization, lq, ld, saturationThreshold, qualification, status, fraction, method, labo, refLabo,
        numSampling, accreditation, difficulty, analysisComment, resultComment, analysisDoubt, solvent,
        extractionMethod, extractionEfficiency, filterVolume, manager, resultRef, jobExecutionId, creationDate,
        updateDate, updateLogin)
  }
}
