/*
 * Holds one parameter line of a threshold with up to four limit values. It is read from a row by
 * column name and converted to and from JSON.
 */
package fr.belrabex.daeau.quality.threshold

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import anorm.SqlParser.get
import anorm.{RowParser, ~}
import play.api.libs.json.Format

/** One parameter line of a threshold (seuils_parametres). */
case class ParameterThreshold(thresholdCode: Int,
                              parameterCode: Option[String] = None,
                              unit: Option[String] = None,
                              station: Option[Double] = None,
                              fraction: Option[String] = None,
                              threshold1: Option[Double] = None,
                              threshold2: Option[Double] = None,
                              threshold3: Option[Double] = None,
                              threshold4: Option[Double] = None,
                              thresholdType: Option[String] = None,
                              discriminant: Option[String] = None)

object ParameterThreshold {
  implicit val format: Format[ParameterThreshold] = Jsonx.formatCaseClass[ParameterThreshold]

  /**
   * Only codeseuil is required, and a null there fails the row. The parameter, unit, station,
   * fraction, the four limits, the type and the discriminant become None when null, so a line may
   * carry anywhere from zero to four limits.
   */
  val parser: RowParser[ParameterThreshold] = {
    get[Int]("codeseuil") ~ get[Option[String]]("codeparametre") ~ get[Option[String]]("codeunite") ~
      get[Option[Double]]("codequalitometre") ~ get[Option[String]]("codefraction") ~ get[Option[Double]]("seuil1") ~
      get[Option[Double]]("seuil2") ~ get[Option[Double]]("seuil3") ~ get[Option[Double]]("seuil4") ~
      get[Option[String]]("typeseuil") ~ get[Option[String]]("discriminant")
  } map {
    // t1 to t4 follow the chain order seuil1 to seuil4, and all four are Option[Double], so only
    // the pattern order decides which limit lands in which field.
    case code ~ parameter ~ unit ~ station ~ fraction ~ t1 ~ t2 ~ t3 ~ t4 ~ thresholdType ~ discriminant =>
      ParameterThreshold(code, parameter, unit, station, fraction, t1, t2, t3, t4, thresholdType, discriminant)
  }
}
