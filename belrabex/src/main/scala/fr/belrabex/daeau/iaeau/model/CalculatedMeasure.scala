/*
 * Represents one calculated measure row and converts it both ways. An implicit RowParser builds it
 * from a result set by column name, and a Jsonx format serializes it. Every field after typeId and
 * date defaults to None, so a measure can be built from just a type and a date.
 */
package fr.belrabex.daeau.iaeau.model

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import anorm.SqlParser.get
import anorm.{RowParser, ~}
import fr.belrabex.utils.DateTimeFormatUtil._
import org.joda.time.DateTime
import play.api.libs.json.Format

/** A value of a model's result series (a row of chroniques_calcul, chroniques_pluvio_calcul or chroniques_hydro_calcul). */
case class CalculatedMeasure(typeId: Int,
                             date: DateTime,
                             value: Option[Double] = None,
                             initialPoint: Option[Int] = None,
                             idIndicator: Option[Int] = None,
                             doubtMin: Option[Double] = None,
                             doubtMax: Option[Double] = None,
                             resultClass: Option[String] = None,
                             trend: Option[String] = None,
                             comment: Option[String] = None,
                             thresholdName: Option[String] = None,
                             thresholdValue: Option[Double] = None,
                             simulationDate: Option[DateTime] = None)

object CalculatedMeasure {
  // Columns are read by name
  implicit val parser: RowParser[CalculatedMeasure] =
    // typeid and datemesure are the only non-Option columns, so a null in either fails the row;
    // the other eleven read null as None. The French names map to fields in order, for example
    // incertitudemin to doubtMin and nomseuil to thresholdName.
    get[Int]("typeid") ~
      get[DateTime]("datemesure") ~
      get[Option[Double]]("valeurmesure") ~
      get[Option[Int]]("pointinitial") ~
      get[Option[Int]]("idindicateur") ~
      get[Option[Double]]("incertitudemin") ~
      get[Option[Double]]("incertitudemax") ~
      get[Option[String]]("classe") ~
      get[Option[String]]("tendance") ~
      get[Option[String]]("commentaire") ~
      get[Option[String]]("nomseuil") ~
      get[Option[Double]]("valeurseuil") ~
      get[Option[DateTime]]("datesimulation") map {
      // The pattern must list the thirteen values in the same order as the ~ chain. Swapping two
      // Option[String] columns such as classe and tendance would still compile, yet it would mix
      // up the fields.
      case typeId ~ date ~ value ~ initialPoint ~ idIndicator ~ doubtMin ~ doubtMax ~ resultClass ~ trend ~ comment ~
        thresholdName ~ thresholdValue ~ simulationDate =>
        CalculatedMeasure(typeId, date, value, initialPoint, idIndicator, doubtMin, doubtMax, resultClass, trend, comment,
          thresholdName, thresholdValue, simulationDate)
    }

  implicit val format: Format[CalculatedMeasure] = Jsonx.formatCaseClass[CalculatedMeasure]
}
