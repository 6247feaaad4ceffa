/*
 * Models one job run, built from a database row by an Anorm row parser and read from and written
 * to JSON through a Play Format made by Jsonx.
 */
package fr.belrabex.daeau.job.model

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import anorm.SqlParser._
import anorm.{RowParser, ~}
import fr.belrabex.utils.DateTimeFormatUtil._
import org.joda.time.DateTime
import play.api.libs.json.Format

/**
 * Duration and statusCode default to None when not given.
 */
case class JobExecution (id: Long,
                         date: DateTime,
                         jobId: Long,
                         duration: Option[Long] = None,
                         statusCode: Option[Int] = None)

object JobExecution {

  /**
   * Columns differ from field names: execution_timestamp fills date, codestatut fills statusCode;
   * NULL duration or codestatut gives None.
   */
  def parser: RowParser[JobExecution] = {
    // The ~ chain must keep the same column order as the case pattern that takes it apart below.
    get[Long]("id") ~
    get[DateTime]("execution_timestamp") ~
    get[Long]("job_id") ~
    get[Option[Long]]("duration") ~
    get[Option[Int]]("codestatut") map {
      case id ~ date ~ jobId ~ duration ~ statusCode =>
        JobExecution(id, date, jobId, duration, statusCode)
    }
  }

  /**
   * JSON keys follow the field names, not the column names.
   */
  implicit val format: Format[JobExecution] = Jsonx.formatCaseClass[JobExecution]
}
