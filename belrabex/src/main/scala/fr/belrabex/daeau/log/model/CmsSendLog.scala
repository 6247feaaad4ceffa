/*
 * Holds one send-log entry for a CMS id: when it was dispatched, who received it, its status and
 * optional contact, job and update details. The companion gives it a Play JSON format and an Anorm
 * row parser, so the same value can be read from a SQL row and written out as JSON.
 */
package fr.belrabex.daeau.log.model

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import anorm.{~, RowParser, SqlParser}
import org.joda.time.DateTime
import fr.belrabex.utils.DateTimeFormatUtil._
import play.api.libs.json.Format

case class CmsSendLog(cmsId: Long,
                      dispatchDate: DateTime,
                      recipient: String,
                      contactCode: Option[Int],
                      jobExecutionId: Option[Long],
                      updateDate: Option[DateTime],
                      updateLogin: Option[String],
                      supplierContactCode: Option[Int],
                      status: String,
                      supplierGroupCode: Option[Int])

object CmsSendLog {
  /**
   * JSON keys follow the case-class field names, not the database column names the parser reads.
   */
  implicit val format: Format[CmsSendLog] = Jsonx.formatCaseClass[CmsSendLog]

  implicit val parser: RowParser[CmsSendLog] = {
    // Columns are read by name, so a missing column, or a null in the non-Option columns idcms,
    // dateenvoi, destinataire and status, fails the row parse.
    SqlParser.get[Long]("idcms") ~
      SqlParser.get[DateTime]("dateenvoi") ~
      SqlParser.get[String]("destinataire") ~
      SqlParser.get[Option[Int]]("codecontact") ~
      SqlParser.get[Option[Long]]("jobexecutionid") ~
      SqlParser.get[Option[DateTime]]("datemaj") ~
      SqlParser.get[Option[String]]("loginmaj") ~
      SqlParser.get[Option[Int]]("codecontactfournisseur") ~
      SqlParser.get[String]("status") ~
      SqlParser.get[Option[Int]]("codegroupefournisseur") map {
      // Values bind by position, so this order must match the chain above; swapping the two
      // Option[Int] columns would still compile but fill the wrong fields.
      case cmsId ~ dispatchDate ~ recipient ~ contactCode ~ jobExecutionId ~
        updateDate ~ updateLogin ~ supplierContactCode ~ status ~ supplierGroupCode =>
        CmsSendLog(cmsId, dispatchDate, recipient, contactCode, jobExecutionId,
          updateDate, updateLogin, supplierContactCode, status, supplierGroupCode)
    }
  }
}
