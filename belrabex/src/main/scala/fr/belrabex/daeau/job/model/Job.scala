/*
 * Turns a database row into a Job and writes a Job as JSON.
 */
package fr.belrabex.daeau.job.model

import anorm.SqlParser.get
import anorm.{RowParser, ~}
import fr.belrabex.utils.DateTimeFormatUtil._
import org.joda.time.DateTime
import play.api.libs.json.Json

case class Job(id: Long,
               name: Option[String],
               description: Option[String],
               cron: Option[String],
               parameters: Option[String],
               jobType: Option[String],
               login: Option[String],
               jobNextId: Option[Long],
               managers: Option[String] = None,
               updateDate: Option[DateTime] = None
              ){
  /**
   * Wraps id in Some so both entries share the Option type; every other field is dropped.
   */
  def toLight(): Seq[Option[Any]] = Seq(Some(id), name)
}

object Job {
  /**
   * Nullable columns are read as Option, so SQL NULL becomes None; a missing or null "id" makes
   * the row fail to parse.
   */
  val parser: RowParser[Job] = {
    get[Long]("id") ~
      get[Option[String]]("nom") ~
      get[Option[String]]("description") ~
      get[Option[String]]("planification") ~
      get[Option[String]]("parametres") ~
      get[Option[String]]("job_type") ~
      get[Option[String]]("login") ~
    get[Option[Long]]("jobnextid") ~
      get[Option[String]]("codegestionnaires") ~
      get[Option[DateTime]]("datemaj") map{
      // The pattern order must match the column chain above, since swapping two fields of the same
      // type would still compile.
      case id ~ name ~ description ~ cron ~ parameters ~ jobType ~ login ~ jobNextId ~ managers ~ updateDate =>
        Job(id, name, description, cron, parameters, jobType, login, jobNextId, managers, updateDate)
    }
  }

  /**
   * JSON keys use the case class field names, such as "cron", not the column names.
   */
  implicit val writes = Json.writes[Job]
}
