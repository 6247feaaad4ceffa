/*
 * Turns one SQL result row into an immutable record through an Anorm row parser, and reads and
 * writes that record as JSON through a play-json Format.
 */
package fr.belrabex.daeau.quality.model

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import anorm.SqlParser._
import anorm._
import play.api.libs.json.Format

case class HydrobioOperationUnite(qualitometer: Double,
                                  codeOpe: Double,
                                  unit: Option[Int],
                                  group: Option[Double],
                                  sgroup: Option[Double],
                                  result: Option[String])

object HydrobioOperationUnite {
  /**
   * Jsonx derives the Format from the case class fields, so JSON keys are the Scala field names
   * such as codeOpe, not the column names.
   */
  implicit val format: Format[HydrobioOperationUnite] = Jsonx.formatCaseClass[HydrobioOperationUnite]
  val parser: RowParser[HydrobioOperationUnite] = {
    // The first two columns are read as plain Double, so a NULL there fails the row, while NULLs
    // in the other four become None.
    get[Double]("codequalitometre") ~
      get[Double]("codeoperation") ~
      get[Option[Int]]("unite") ~
      get[Option[Double]]("groupe") ~
      get[Option[Double]]("sousgroupe") ~
      get[Option[String]]("resultat")  map   {
      // The positions in this pattern must follow the order of the ~ chain above.
      case qualitometer ~ codeOpe ~
        unit ~ group ~
        sgroup ~ result
        =>
        HydrobioOperationUnite(qualitometer, codeOpe, unit,
          group, sgroup, result)
    }
  }
}
