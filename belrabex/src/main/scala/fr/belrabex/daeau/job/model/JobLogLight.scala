/*
 * Builds job log rows from SQL result columns with an Anorm row parser and turns them into JSON
 * with a Play Format. As a filtered-table line, each row also gives a hash string and an ordered
 * list of optional cells.
 */
package fr.belrabex.daeau.job.model

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import anorm.SqlParser.get
import anorm.~
import fr.belrabex.utils.SieauFilteredTableLine
import org.joda.time.DateTime
import play.api.libs.json.Format

case class JobLogLight (status: Option[String], value: Option[String], date: Option[DateTime], station: Option[String], fileName: Option[String]) extends SieauFilteredTableLine {
  /**
   * Empty fields are dropped before joining with three spaces, so a row with status Some("OK"),
   * fileName Some("a.csv") and nothing else hashes to "OK   a.csv".
   */
  override def hash(): String = List(status, date, fileName, value, station).flatten.mkString("   ")

  /**
   * Unlike hash, this keeps None cells, so each field keeps a fixed position, in hash's order.
   */
  override def toLight(): Seq[Option[Any]] = List(status, date, fileName, value, station)

}

object JobLogLight {
  import fr.belrabex.utils.DateTimeFormatUtil._
  implicit val parser = {
    get[Option[String]]("commentaire") ~
      get[Option[String]]("valeur") ~
      get[Option[DateTime]]("execution_timestamp") ~
      get[Option[String]]("station") ~
      get[Option[String]]("nomfichier") map {
      // The "commentaire" column fills status.
      case commentaire ~ valeur ~ date ~ station ~ nomfichier =>
        JobLogLight(commentaire, valeur, date, station, nomfichier)
    }
  }
  implicit val format: Format[JobLogLight] = Jsonx.formatCaseClass[JobLogLight]
}
