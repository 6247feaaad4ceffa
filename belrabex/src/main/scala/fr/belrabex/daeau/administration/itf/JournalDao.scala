/*
 * Declares how journal entries are added and queried; Guice binds it to AnormJournalDao unless
 * another binding is given.
 */
package fr.belrabex.daeau.administration.itf

import java.sql.Connection

import com.google.inject.ImplementedBy
import fr.belrabex.daeau.administration.anorms.AnormJournalDao
import fr.belrabex.daeau.administration.model.Journal
import org.joda.time.DateTime

@ImplementedBy(classOf[AnormJournalDao])
trait JournalDao {
  def addLog(comment: String, user: Option[String], function: Option[String] = None, code: Option[String] = None): Int

  /**
   * Same parameters as addLog plus an implicit Connection from the caller, for example one opened
   * by database.withTransaction, so the entry can share that connection.
   */
  def addLogWC(comment: String, user: Option[String], function: Option[String] = None, code: Option[String] = None)(implicit c: Connection): Int

  /**
   * Every filter defaults to None, so getLogs() can be called with no arguments at all.
   */
  def getLogs(startDate: Option[DateTime] = None, endDate: Option[DateTime] = None, searchValue: Option[String] = None,
              limit: Option[Int] = None, user: Option[String] = None, function: Option[String] = None,
              code: Option[String] = None): Seq[Journal]
}
