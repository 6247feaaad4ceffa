/*
 * Writes entries to and reads entries from the journal table through Anorm, using connections from
 * the injected Play Database. addLog opens a connection and hands off to addLogWC, which callers
 * already holding a connection can call directly to share it. getLogs builds its where clause from
 * whichever optional filters are given and parses the rows into Journal values.
 */
package fr.belrabex.daeau.administration.anorms

import java.sql.Connection
import javax.inject.Inject

import anorm._
import fr.belrabex.daeau.administration.itf.JournalDao
import fr.belrabex.daeau.administration.model.Journal
import fr.belrabex.utils.{DateUtil, StringUtil}
import org.joda.time.DateTime
import play.api.db.Database

class AnormJournalDao  @Inject()(implicit database: Database) extends JournalDao {

  override def addLog(comment: String, user: Option[String], function: Option[String] = None, code: Option[String] = None): Int = database.withConnection { implicit c =>
    addLogWC(comment, user, function, code)
  }

  override def addLogWC(comment: String, user: Option[String], function: Option[String] = None, code: Option[String] = None)(implicit c: Connection): Int = {
    // A missing user is stored as "unknown", and the timestamp is taken at call time rather than
    // passed in.
    val u = user.getOrElse("unknown")
    val date = new DateTime().toDate
    // Values map to columns by position: comment goes to titre, code to ip and function to
    // description; the result is the affected row count.
    SQL"""insert into journal (dateevt, titre, utilisateur, ip, description) values (
             $date,
             $comment,
             $u,
             $code,
             $function
             )
           """.executeUpdate()
  }


  override def getLogs(startDate: Option[DateTime] = None, endDate: Option[DateTime] = None, searchValue: Option[String] = None,
                      limit: Option[Int] = None, user: Option[String] = None, function: Option[String] = None,
                      code: Option[String] = None): Seq[Journal] =
    database.withConnection { implicit c =>
      // Each given filter becomes an "and" fragment with its named parameters; flatten drops
      // absent filters, so with none the query keeps only "where 1=1".
      val conditions: List[(String, List[NamedParameter])] = List[Option[(String, List[NamedParameter])]](
        startDate.map(d => (s" and dateevt >= ${DateUtil.getPostgreDate(d)} ", Nil)),
        endDate.map(d => (s" and dateevt <= ${DateUtil.getPostgreDate(d)} ", Nil)),
        user.map(u => (" and utilisateur = {user} ", List[NamedParameter]("user" -> u))),
        function.map(f => (" and description = {function} ", List[NamedParameter]("function" -> f))),
        code.map(c => (" and ip = {code} ", List[NamedParameter]("code" -> c))),
        searchValue.map { s =>
          // The normalized search text is wrapped in wildcards, so "abc" becomes "%" + normalized
          // text + "%", and is matched against the normalized description, user and ip columns.
          val pattern = "%" + StringUtil.normalizeString(s) + "%"
          (s""" and (${StringUtil.normalize("description")} like {search} or ${StringUtil.normalize("utilisateur")} like {search}
                    or ${StringUtil.normalize("ip")} like {search})
                """, List[NamedParameter]("search" -> pattern))
        })
      .flatten

      val req = conditions.map(_._1).mkString(" ")
      // The search placeholder appears three times in its fragment but is bound once by name.
      val params = conditions.flatMap(_._2)

      // With limit Some(50) this appends " LIMIT 50"; None leaves the query unbounded.
      val limitReq = limit.map(l => s" LIMIT $l").getOrElse("")

      // Rows come back oldest first, and an empty Seq is returned when nothing matches.
      SQL(s"select dateevt, titre, utilisateur, ip, description from journal where 1=1 $req order by dateevt $limitReq")
        .on(params: _*)
        .as(Journal.parser.*)
    }

}
