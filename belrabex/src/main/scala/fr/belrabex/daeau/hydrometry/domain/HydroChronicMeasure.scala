/*
 * Holds one dated value of a hydrometric chronicle, with a JSON format and a RowParser that reads
 * datemesure and valeur.
 */
package fr.belrabex.daeau.hydrometry.domain

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import anorm.SqlParser.get
import anorm.{RowParser, ~}
import fr.belrabex.utils.DateTimeFormatUtil._
import org.joda.time.DateTime
import play.api.libs.json.Format

/** A measure of a hydrometric station's chronicle. */
case class HydroChronicMeasure(date: DateTime, value: Option[Double])

object HydroChronicMeasure {
  // Columns are read by name
  implicit val parser: RowParser[HydroChronicMeasure] =
    // A null valeur becomes None and the row is still kept; a null datemesure fails the row.
    get[DateTime]("datemesure") ~ get[Option[Double]]("valeur") map {
      case date ~ value => HydroChronicMeasure(date, value)
    }

  implicit val format: Format[HydroChronicMeasure] = Jsonx.formatCaseClass[HydroChronicMeasure]
}
