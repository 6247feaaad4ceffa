/*
 * Defines the mid-sized analysis record, reads it from a query row by column position and
 * serializes it to JSON through Jsonx. The parser and the case class must agree field for field.
 * Each position fixes both which column is read and which constructor argument receives it. So a
 * change to the selected columns, to the case class or to either ordering must be made in all
 * three places.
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
 * Satisfies the Analysis trait with its own fields, so it can be handed to code that needs only
 * that view; qualitometer, id and operation are required, and the other twenty-one fields default
 * to None.
 */
case class AnalysisLight(qualitometer: Double,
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
                         labo: Option[Double] = None,
                         jobExecutionId: Option[Long] = None,
                         creationDate: Option[DateTime] = None,
                         updateDate: Option[DateTime] = None,
                         updateLogin: Option[String] = None,
                         numSampling: Option[Double] = None) extends Analysis

object AnalysisLight {
  /**
   * Derived by Jsonx with the imported name encoder, so JSON keys are the Scala field names; the
   * DateTime fields rely on the formats imported from DateTimeFormatUtil.
   */
  implicit val format: Format[AnalysisLight] = Jsonx.formatCaseClass[AnalysisLight]

  /** Reads analysisLightColumns by position: two columns share the label "coalesce". */
  val parser: RowParser[AnalysisLight] = {
    // Positions 1 to 24 follow the constructor order. The three non-Option reads (1, 2 and 4) fail
    // the row on a NULL, while every Option read turns NULL into None.
    get[Double](1) ~ get[Long](2) ~ get[Option[Double]](3) ~ get[Double](4) ~ get[Option[DateTime]](5) ~
      get[Option[DateTime]](6) ~ get[Option[String]](7) ~ get[Option[String]](8) ~ get[Option[Double]](9) ~
      get[Option[String]](10) ~ get[Option[Double]](11) ~ get[Option[String]](12) ~ get[Option[Double]](13) ~
      get[Option[Double]](14) ~ get[Option[Double]](15) ~ get[Option[String]](16) ~ get[Option[String]](17) ~
      get[Option[String]](18) ~ get[Option[Double]](19) ~ get[Option[Long]](20) ~ get[Option[DateTime]](21) ~
      get[Option[DateTime]](22) ~ get[Option[String]](23) ~ get[Option[Double]](24)
  } map {
    // The bound names only label positions, so they are correct only while they line up one to one
    // with the reads above.
    case qualitometer ~ id ~ sample ~ operation ~ sampleDate ~ analysisDate ~ parameter ~ unit ~ result ~ remark ~
      support ~ localization ~ lq ~ ld ~ saturationThreshold ~ qualification ~ status ~ fraction ~ labo ~
      jobExecutionId ~ creationDate ~ updateDate ~ updateLogin ~ numSampling =>
      AnalysisLight(qualitometer, id, sample, operation, sampleDate, analysisDate, parameter, unit, result, remark,
        support, localization, lq, ld, saturationThreshold, qualification, status, fraction, labo, jobExecutionId,
        creationDate, updateDate, updateLogin, numSampling)
  }
}
