/*
 * Reads send log rows from the cms_envois table through Anorm, borrowing a connection from the
 * injected Play Database for each call and mapping rows with CmsSendLog.parser.
 */
package dao

import javax.inject.Inject

import anorm._
import dao.itf.CmsSendDao
import fr.belrabex.daeau.log.model.CmsSendLog
import play.api.db.Database

class AnormCmsSendDao @Inject() (implicit database: Database) extends CmsSendDao {

  /**
   * This is spliced in literally with #$, not bound, so it must stay a fixed string.
   */
  val columns =     "idcms, dateenvoi, destinataire, codecontact, codecontactfournisseur, codegroupefournisseur, status, jobexecutionid, datemaj, loginmaj"

  /**
   * Loads every row, unfiltered and unordered, into memory; an empty table gives an empty Seq.
   */
  override def getAll: Seq[CmsSendLog] = database.withConnection { implicit c =>
    SQL"""
            SELECT #${columns}
            FROM cms_envois
        """.as(CmsSendLog.parser.*)
  }

  /**
   * When several rows share idcms, only the one with the latest dateenvoi is returned; id is bound
   * as a parameter, unlike the spliced column list.
   */
  override def findById(id:Int): Option[CmsSendLog] = database.withConnection { implicit c =>
    println(columns)
    println(id)
    SQL"""
            SELECT #${columns}
            FROM cms_envois WHERE idcms = ${id} ORDER BY dateenvoi DESC LIMIT 1
        """.as(CmsSendLog.parser.singleOpt)
  }
}
