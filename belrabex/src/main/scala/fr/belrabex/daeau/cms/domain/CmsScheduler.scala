/*
 * Models one cms_planifications row, with JSON and row parsing, plus a Reads that extracts only
 * the id from a JSON body.
 */
package fr.belrabex.daeau.cms.domain

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import anorm.SqlParser.get
import anorm.{RowParser, ~}
import fr.belrabex.utils.DateTimeFormatUtil._
import org.joda.time.DateTime
import play.api.libs.json.{Format, Reads, __}

case class CmsScheduler(id: Int, cmsId: Int, schedulerDate: DateTime, login: Option[String])

object CmsScheduler {
  implicit val format: Format[CmsScheduler] = Jsonx.formatCaseClass[CmsScheduler]

  /**
   * Reads only the top-level id, so {"id": 5, "cmsId": 2} gives 5; a missing or non-integer id
   * makes the read fail.
   */
  val idRead: Reads[Int] = (__ \ "id").read[Int]

  val parser: RowParser[CmsScheduler] = {
    // login is the only nullable column; a null id, idcms or dateplanification fails the row.
    get[Int]("id") ~
      get[Int]("idcms") ~
      get[DateTime]("dateplanification") ~
      get[Option[String]]("login") map {
      case id ~ cmsId ~ schedulerDate ~ login => CmsScheduler(id, cmsId, schedulerDate, login)
    }
  }
}
