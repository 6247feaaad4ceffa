/*
 * Holds one environmental-condition measurement row, built from a SQL result row by an Anorm
 * parser and flattened into a positional sequence of optional values.
 */
package fr.belrabex.daeau.quality.domain

import anorm.SqlParser._
import anorm.~
import org.joda.time.DateTime

case class EnvironmentalConditionLight(
  qualitometer : Double,
  operation : Double,
  id : Double,
  sampleDate : Option[DateTime],
  date : Option[DateTime],
  parameter : Option[String],
  unit : Option[String],
  result : Option[Double],
  method : Option[String],
  qualification : Option[String],
  status : Option[String]
) {
  /**
   * Wraps the three required numbers in Some so every element is an Option, keeping constructor
   * order.
   */
  def toLight: Seq[Option[Any]] =
    Seq(Some(qualitometer), Some(operation), Some(id),sampleDate, date, parameter, unit, result, method,
      qualification, status)
}

object EnvironmentalConditionLight {
  val parser = {
      // The first three columns must be non-null or parsing fails; the other columns give None
      // when null.
      get[Double]("codequalitometre") ~
      get[Double]("codeoperation") ~
      get[Double]("codecondition") ~
      get[Option[DateTime]]("datedebut") ~
      get[Option[DateTime]]("datemesure") ~
      get[Option[String]]("parametre") ~
      get[Option[String]]("unite") ~
      get[Option[Double]]("mesure") ~
      get[Option[String]]("methode") ~
      get[Option[String]]("qualification") ~
      get[Option[String]]("statut") map {
      case qualitometer ~ operation ~ id ~ sampleDate ~ date ~ parameter ~ unit ~ result ~ method ~ qualification ~ status =>
        EnvironmentalConditionLight(qualitometer, operation, id, sampleDate, date, parameter, unit, result, method,
          qualification, status)
    }
  }
}
