/*
 * Defines the storage operations for CMS send log records: lookup by CMS id, dispatch date and
 * recipient, plus single, batch and status writes.
 */
package fr.belrabex.daeau.log.itf

import java.sql.Connection

import com.google.inject.ImplementedBy
import fr.belrabex.daeau.log.model.CmsSendLog
import fr.belrabex.daeau.log.anorms.AnormCmsSendLogDao
import org.joda.time.DateTime

/**
 * Guice uses AnormCmsSendLogDao when no other binding for this trait is configured.
 */
@ImplementedBy(classOf[AnormCmsSendLogDao])
trait CmsSendLogDao {

  def get(cmsId : Long, dispatchDate : DateTime, recipient : String): Option[CmsSendLog]
  def insert(cmsSendLog : CmsSendLog) : Int
  def insertAll(cmsSendLogs : Seq[CmsSendLog]) : Int
  /**
   * The WC variants take the caller's implicit Connection, so several writes can share one
   * connection.
   */
  def insertWC(cmsSendLog : CmsSendLog)(implicit c: Connection) : Int
  def update(cmsSendLog : CmsSendLog) : Int
  def updateAll(cmsSendLogs : Seq[CmsSendLog]) : Int
  def updateWC(cmsSendLog : CmsSendLog)(implicit c: Connection) : Int
  def delete(cmsSendLog : CmsSendLog) : Int
  def updateStatus(cmsSendLog : CmsSendLog, status : String) : Int
  def updateAllStatus(cmsSendLogs : Seq[CmsSendLog], status : String) : Int
  def updateStatusWC(cmsSendLog : CmsSendLog, status : String)(implicit c : Connection) : Int
}
