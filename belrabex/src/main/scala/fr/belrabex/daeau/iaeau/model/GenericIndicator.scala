/*
 * Represents an indicator row and converts it both ways: an implicit RowParser builds it from a
 * result set, and a Jsonx format serializes it. Unlike CalculatedMeasure, it carries the station
 * id and a model id, and its simulationDate is required rather than optional.
 */
package fr.belrabex.daeau.iaeau.model

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import anorm.SqlParser.get
import anorm.{RowParser, ~}
import fr.belrabex.utils.DateTimeFormatUtil._
import org.joda.time.DateTime
import play.api.libs.json.Format

/** An indicator of a station (class, trend, threshold) for a simulation day, stored among the calculated measures. */
case class GenericIndicator(idStation: Int,
                            typeId: Int,
                            date: DateTime,
                            value: Option[Double] = None,
                            initialPoint: Option[Int] = None,
                            idModel: Option[Int] = None,
                            doubtMin: Option[Double] = None,
                            doubtMax: Option[Double] = None,
                            resultClass: Option[String] = None,
                            trend: Option[String] = None,
                            thresholdName: Option[String] = None,
                            thresholdValue: Option[Double] = None,
                            comment: Option[String] = None,
                            simulationDate: DateTime)

/**
 * In the parser the | alternatives are tried left to right. A row without codepiezometre falls
 * back to codepluviometre, then to codestation, and the row fails only when none of them yields an
 * Int. typeid, datemesure and datesimulation must also be non-null.
 */
object GenericIndicator {
  // Columns are read by name; the station code column is named after the table's station type
  implicit val parser: RowParser[GenericIndicator] =
    (get[Int]("codepiezometre") | get[Int]("codepluviometre") | get[Int]("codestation")) ~
      get[Int]("typeid") ~
      get[DateTime]("datemesure") ~
      get[Option[Double]]("valeurmesure") ~
      get[Option[Int]]("pointinitial") ~
      get[Option[Int]]("idmodele") ~
      get[Option[Double]]("incertitudemin") ~
      get[Option[Double]]("incertitudemax") ~
      get[Option[String]]("classe") ~
      get[Option[String]]("tendance") ~
      get[Option[String]]("nomseuil") ~
      get[Option[Double]]("valeurseuil") ~
      get[Option[String]]("commentaire") ~
      get[DateTime]("datesimulation") map {
      // The order differs from CalculatedMeasure: here nomseuil and valeurseuil come before
      // commentaire, so this pattern and the constructor call follow this chain, not the other
      // parser's.
      case idStation ~ typeId ~ date ~ value ~ initialPoint ~ idModel ~ doubtMin ~ doubtMax ~ resultClass ~ trend ~
        thresholdName ~ thresholdValue ~ comment ~ simulationDate =>
        GenericIndicator(idStation, typeId, date, value, initialPoint, idModel, doubtMin, doubtMax, resultClass, trend,
          thresholdName, thresholdValue, comment, simulationDate)
    }

  implicit val format: Format[GenericIndicator] = Jsonx.formatCaseClass[GenericIndicator]
}
