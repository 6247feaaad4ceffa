/*
 * Represents one sampling of a sample, keyed by its own number, the sample number and the station
 * code. It is read from a row by column name and converted to and from JSON.
 */
package fr.belrabex.daeau.quality.sampling

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import anorm.SqlParser.get
import anorm.{RowParser, ~}
import fr.belrabex.utils.DateTimeFormatUtil._
import org.joda.time.DateTime
import play.api.libs.json.Format

/** A sampling (échantillon) of a sample (prelevements_echantillons). */
case class Sampling(idSampling: Double,
                    sample: Double,
                    qualitometer: Double,
                    date: Option[DateTime] = None,
                    ref: Option[String] = None,
                    comment: Option[String] = None,
                    refLabo: Option[String] = None,
                    arrivalDate: Option[DateTime] = None)

object Sampling {
  implicit val format: Format[Sampling] = Jsonx.formatCaseClass[Sampling]

  /**
   * The three numbers must be non-null or the row fails. Both dates are optional: a null datedebut
   * or datearriveelabo gives None for date or arrivalDate respectively.
   */
  val parser: RowParser[Sampling] = {
    get[Double]("numechantillon") ~ get[Double]("numprelevement") ~ get[Double]("codequalitometre") ~
      get[Option[DateTime]]("datedebut") ~ get[Option[String]]("reference") ~ get[Option[String]]("commentaire") ~
      get[Option[String]]("referencelabo") ~ get[Option[DateTime]]("datearriveelabo")
  } map {
    case idSampling ~ sample ~ qualitometer ~ date ~ ref ~ comment ~ refLabo ~ arrivalDate =>
      Sampling(idSampling, sample, qualitometer, date, ref, comment, refLabo, arrivalDate)
  }
}
