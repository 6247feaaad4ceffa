package fr.belrabex.daeau.piezometry.domain

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import anorm.SqlParser.get
import anorm.{RowParser, ~}
import fr.belrabex.utils.DateTimeFormatUtil._
import org.joda.time.DateTime
import play.api.libs.json.Format

/** A measure of a piezometer's chronicle: the measured value (a depth for the raw chronicle) and the level in NGF. */
case class PiezometerMeasure(date: DateTime, value: Option[Double], NGF: Option[Double])

object PiezometerMeasure {
  // Columns are read by name
  implicit val parser: RowParser[PiezometerMeasure] =
    get[DateTime]("datemesure") ~ get[Option[Double]]("valeur") ~ get[Option[Double]]("ngf") map {
      case date ~ value ~ ngf => PiezometerMeasure(date, value, ngf)
    }

  implicit val format: Format[PiezometerMeasure] = Jsonx.formatCaseClass[PiezometerMeasure]
}
