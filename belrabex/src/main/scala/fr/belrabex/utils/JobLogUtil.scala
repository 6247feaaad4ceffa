/*
 * Writes job execution log rows and checks whether an execution was aborted, each call on its own
 * database connection.
 */
package fr.belrabex.utils

import javax.inject.Inject

import anorm._
import play.api.db.Database

class JobLogUtil @Inject()(database: Database) {
  def log(executionId: Long, state: String, message: String, station: String, fileName: String): Unit =
    database.withConnection { implicit c =>
      // state goes into commentaire and message into valeur; the timestamp comes from the
      // database's now().
      SQL"""INSERT INTO jobs_log(jobexecutionid, commentaire, valeur, station, nomfichier, execution_timestamp)
            VALUES ($executionId, $state, $message, $station, $fileName, now())""".executeUpdate()
    }

  /** Throws InterruptedException when the execution was aborted. */
  def checkExecutionAbort(executionId: Long): Unit = database.withConnection { implicit c =>
    val status = SQL"SELECT codestatut FROM jobs_execution WHERE id = $executionId".as(SqlParser.scalar[Option[Int]].singleOpt)
    // A missing execution row and a null codestatut both count as not aborted, so neither throws.
    if (status.flatten.contains(JobLogUtil.ABORTED)) throw new InterruptedException(s"Execution $executionId aborted")
  }
}

object JobLogUtil {
  /** codestatut of an aborted execution. */
  val ABORTED = 3
}
