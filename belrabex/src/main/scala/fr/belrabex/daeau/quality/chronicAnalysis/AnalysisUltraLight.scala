/*
 * Defines the smallest analysis record, read from a row by column name rather than by position,
 * and gives it a JSON format.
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
 * Carries twelve fields, has no fraction and does not extend Analysis, so it cannot be passed
 * where an Analysis is expected.
 */
case class AnalysisUltraLight(qualitometer: Double,
                              id: Long,
                              operation: Double,
                              sampleDate: Option[DateTime] = None,
                              analysisDate: Option[DateTime] = None,
                              result: Option[Double] = None,
                              parameter: Option[String] = None,
                              unit: Option[String] = None,
                              remark: Option[String] = None,
                              lq: Option[Double] = None,
                              ld: Option[Double] = None,
                              saturationThreshold: Option[Double] = None)

object AnalysisUltraLight {
  implicit val format: Format[AnalysisUltraLight] = Jsonx.formatCaseClass[AnalysisUltraLight]

  val parser: RowParser[AnalysisUltraLight] = {
    // Columns are looked up by label, so their order in the query does not matter, but every label
    // must be present. codequalitometre, numanalyse and codeoperation must also be non-null, while
    // the nine Option reads map NULL to None.
    get[Double]("codequalitometre") ~ get[Long]("numanalyse") ~ get[Double]("codeoperation") ~
      get[Option[DateTime]]("datedebut") ~ get[Option[DateTime]]("dateanalyse") ~ get[Option[Double]]("resultat") ~
      get[Option[String]]("codeparametre") ~ get[Option[String]]("codeunite") ~ get[Option[String]]("coderemarque") ~
      get[Option[Double]]("limitequantification") ~ get[Option[Double]]("limitedetection") ~
      get[Option[Double]]("seuilsaturation")
  } map {
    case qualitometer ~ id ~ operation ~ sampleDate ~ analysisDate ~ result ~ parameter ~ unit ~ remark ~ lq ~ ld ~
      saturationThreshold =>
      AnalysisUltraLight(qualitometer, id, operation, sampleDate, analysisDate, result, parameter, unit, remark, lq, ld,
        saturationThreshold)
  }
}
