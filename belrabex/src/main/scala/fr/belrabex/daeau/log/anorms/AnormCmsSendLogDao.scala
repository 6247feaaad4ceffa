/*
 * Reads and writes send-log rows in the cms_envois table using Anorm over a Play Database. Each
 * row is identified by CMS id, dispatch date and recipient. Each public method opens a connection
 * with withConnection and hands off to a WC variant, which takes an implicit Connection so a
 * caller can run several statements on one connection. Batch methods add up the affected-row
 * counts, and every write sets datemaj to the current time.
 */
package fr.belrabex.daeau.log.anorms

import java.sql.Connection
import javax.inject.Inject

import anorm._
import fr.belrabex.daeau.log.itf.CmsSendLogDao
import fr.belrabex.daeau.log.model.CmsSendLog
import org.joda.time.DateTime
import play.api.db.Database

class AnormCmsSendLogDao @Inject()(implicit database: Database) extends CmsSendLogDao {
	/**
	 * singleOpt gives None when no row matches the three key columns and throws if more than one
	 * does. Joda dates are turned into java.util.Date so JDBC can bind them.
	 */
	override def get(cmsId: Long, dispatchDate: DateTime, recipient: String): Option[CmsSendLog] = database.withConnection { implicit c =>
		SQL"""
            SELECT *
            FROM cms_envois
            WHERE idcms = $cmsId and dateenvoi = ${dispatchDate.toDate} and destinataire = $recipient
        """.as(CmsSendLog.parser.singleOpt)
	}

	override def insert(cmsSendLog: CmsSendLog): Int = database.withConnection { implicit c =>
		insertWC(cmsSendLog)
	}

	override def insertAll(cmsSendLogs: Seq[CmsSendLog]): Int = database.withConnection { implicit c =>
		// All inserts share the one connection and their counts are summed, so three logs that
		// each insert one row return 3. An exception in one insert stops the ones after it.
		cmsSendLogs.map(cmsSendLog => insertWC(cmsSendLog)).sum
	}

	/**
	 * datemaj always comes from DateTime.now at execution time, not from the model.
	 */
	override def insertWC(cmsSendLog: CmsSendLog)(implicit c: Connection): Int = {
		SQL"""
            INSERT INTO cms_envois(
                idcms,
                dateenvoi,
                destinataire,
                codecontact,
                codecontactfournisseur,
                codegroupefournisseur,
                status,
                jobexecutionid,
                datemaj,
                loginmaj
            ) VALUES (
                ${cmsSendLog.cmsId},
                ${cmsSendLog.dispatchDate.toDate},
                ${cmsSendLog.recipient},
                ${cmsSendLog.contactCode},
                ${cmsSendLog.supplierContactCode},
                ${cmsSendLog.supplierGroupCode},
                ${cmsSendLog.status},
                ${cmsSendLog.jobExecutionId},
                ${DateTime.now.toDate},
                ${cmsSendLog.updateLogin}
            )
        """.executeUpdate()
	}

	override def updateAll(cmsSendLogs: Seq[CmsSendLog]): Int = database.withConnection { implicit c =>
		cmsSendLogs.map(cmsSendLog => updateWC(cmsSendLog)).sum
	}

	override def update(cmsSendLog: CmsSendLog): Int = database.withConnection { implicit c =>
		updateWC(cmsSendLog)
	}

	/**
	 * recipient is written in SET with the same value the WHERE clause matches on, so this cannot
	 * change a row's key. A log with no matching row returns 0.
	 */
	override def updateWC(cmsSendLog: CmsSendLog)(implicit c: Connection): Int = {
		SQL"""
            UPDATE cms_envois
            SET
                destinataire = ${cmsSendLog.recipient},
                codecontact = ${cmsSendLog.contactCode},
                codecontactfournisseur = ${cmsSendLog.supplierContactCode},
                codegroupefournisseur = ${cmsSendLog.supplierGroupCode},
                status = ${cmsSendLog.status},
                jobexecutionid = ${cmsSendLog.jobExecutionId},
                datemaj = ${DateTime.now.toDate},
                loginmaj = ${cmsSendLog.updateLogin}
            WHERE idcms = ${cmsSendLog.cmsId}
              and dateenvoi = ${cmsSendLog.dispatchDate.toDate}
              and destinataire = ${cmsSendLog.recipient}
        """.executeUpdate()
	}

	/**
	 * Returns the number of deleted rows, 0 when the key matches nothing.
	 */
	override def delete(cmsSendLog: CmsSendLog): Int = database.withConnection { implicit c =>
		SQL"""
            DELETE
            FROM cms_envois
            WHERE idcms = ${cmsSendLog.cmsId}
              and dateenvoi = ${cmsSendLog.dispatchDate.toDate}
              and destinataire = ${cmsSendLog.recipient}
        """.executeUpdate()
	}

	override def updateStatus(cmsSendLog: CmsSendLog, status: String): Int = database.withConnection { implicit c =>
		updateStatusWC(cmsSendLog, status)
	}

	override def updateAllStatus(cmsSendLogs: Seq[CmsSendLog], status: String): Int = database.withConnection { implicit c =>
		// The same status is applied to every log, and the result is the total number of rows
		// changed.
		cmsSendLogs.map(cmsSendLog => updateStatusWC(cmsSendLog, status)).sum
	}

	/**
	 * Only status and the audit columns change. The status argument is used, and the log's own
	 * status field is ignored.
	 */
	override def updateStatusWC(cmsSendLog: CmsSendLog, status: String)(implicit c: Connection): Int = {
		SQL"""
            UPDATE cms_envois
            SET
                status = $status,
                datemaj = ${DateTime.now.toDate},
                loginmaj = ${cmsSendLog.updateLogin}
            WHERE idcms = ${cmsSendLog.cmsId}
              and dateenvoi = ${cmsSendLog.dispatchDate.toDate}
              and destinataire = ${cmsSendLog.recipient}
        """.executeUpdate()
	}
}
