/*
 * Sends an email to a list of addresses through one of three channels and keeps a send log for
 * each recipient. sendMail first inserts an ongoing CmsSendLog for each contact found for the
 * addresses. It then reads the "smsSettings" parameter to pick the sendEthic HTTP service,
 * ClickSendUtil, or by default one RabbitMQ topic message per address. Only the ClickSend path
 * returns per-contact results, which are copied into the logs before a bulk update.
 */
package fr.belrabex.utils.communication

import javax.inject.Inject
import fr.belrabex.daeau.administration.itf.SieauParametersDao
import fr.belrabex.daeau.log.constants.CmsSendLogConstant
import fr.belrabex.daeau.log.itf.CmsSendLogDao
import fr.belrabex.daeau.log.model.CmsSendLog
import fr.belrabex.daeau.referentials.contact.{ContactDao, SendContact, SendContactWithStatus}
import fr.belrabex.rabbitmq.api.constant.MailRouting
import fr.belrabex.rabbitmq.util.{LogUtil, RabbitMQUtil}
import fr.belrabex.utils.WSUtil
import org.joda.time.DateTime
import play.api.libs.json.{JsValue, Json}
import play.api.libs.ws.WSClient

import scala.util.Properties

class MailUtils @Inject() (implicit ws: WSClient, rabbitMQUtil: RabbitMQUtil, sieauParametersDao: SieauParametersDao,
                           cmsSendLogDao: CmsSendLogDao, contactDao: ContactDao, clickSendUtil: ClickSendUtil,
                           logUtil: LogUtil) {
  /**
   * Read once when the instance is built, so a later change to MAILSERVICE_URL has no effect on
   * this instance.
   */
  private val mailServiceUrl = Properties.envOrElse("MAILSERVICE_URL", "https://mailservice.example")

  /**
   * Posts a single operation covering every address and returns nothing, so callers get no
   * per-recipient status.
   */
  def sendMailSendEthic(emails: Seq[String], subject: String, message: String): Unit = {
    val smsId = sieauParametersDao.getValue("smsId")
    val smsToken = sieauParametersDao.getValue("smsToken")
    val userSendEthicMail = sieauParametersDao.getValue("userSendEthicMail")

    logUtil.info(s"Send mail via sendEthic from $userSendEthicMail to $emails")
    // Double quotes in the HTML become single quotes and backslashes are dropped, e.g. `<a
    // href="x">` is sent as `<a href='x'>`.
    val body = Json.obj(
      "infosOperation" -> Json.obj(
        "name"  -> subject,
        "subject" -> subject,
        "fromName" -> userSendEthicMail,
        "fromMail" -> userSendEthicMail,
        "replyTo" -> userSendEthicMail,
        "html" -> message.replace("\"", "'")
          .replace("\\", ""),
        "listContacts" -> emails
      ),
      "key" -> smsToken,
      "numAccount" -> smsId
    )

    WSUtil.postAqua6BO(s"$mailServiceUrl/services/mail/createOperationAndLauchSendEthic",
      body.toString())
    logUtil.info(s"Mail sent from $userSendEthicMail to $emails")
  }

  def sendDolist(contacts: Seq[SendContact], subject: String, message: String): Option[JsValue] = {
    None
  }

  def sendMail(emails: Seq[String], subject: String, message: String, docPath: Option[String] = None,
               user: Option[String] = None, cmsIdOpts: Option[Long] = None, jobExecutionId: Option[Long] = None):
  Seq[CmsSendLog] = {
    val contacts = contactDao.getSendContactByEmails(emails)
    // Without a CMS id, the logs are stored under -1.
    val cmsId = cmsIdOpts.getOrElse(-1L)
    val date = DateTime.now()
    val cmsSendLogs = contacts.map(contact => CmsSendLog(cmsId, date, contact.email.getOrElse(""), contact.id,
      jobExecutionId, None, user, None, CmsSendLogConstant.STATUS_ONGOING, None))

    // Logs are inserted as ongoing before any sending, and the same list is rewritten by updateAll
    // at the end.
    cmsSendLogDao.insertAll(cmsSendLogs)

    val contactWithStatus: Seq[SendContactWithStatus] = sieauParametersDao.getValue("smsSettings") match {
      case Some("sendEthic") =>
        sendMailSendEthic(emails, subject, message)
        Seq()
      case Some("clickSend") =>
        clickSendUtil.sendMail(contacts, subject, message)
      case _ =>
        // Iterates the raw addresses, not the looked-up contacts, so an address with no contact is
        // still mailed but has no log.
        emails.foreach {email =>
          val body = Json.obj(
            "message" -> message,
            "subject" -> subject,
            "from" -> Properties.envOrElse("MAIL_FROM", "contact@mailsender.example"),
            "to" -> email,
            "isHtml" -> true,
            "attach" -> docPath
          )

          rabbitMQUtil.sendTopic(MailRouting.MAIL_SEND, body.toString())
        }

        Seq()
    }

    // for each cmsSendLogs, set the correct status
    val newLogs = cmsSendLogs.map {cmsLog =>
      // Matches on recipient email and keeps the first hit. With the sendEthic or default channel
      // the list is empty, so every log ends as STATUS_NO_INFO, as does a matched contact whose
      // status is None.
      val sendStatus = contactWithStatus.find(_.email.contains(cmsLog.recipient))
      val status = if(sendStatus.isDefined) {sendStatus.get.status.getOrElse(
        CmsSendLogConstant.STATUS_NO_INFO)}else{
        CmsSendLogConstant.STATUS_NO_INFO
      }

      val apiContactId = if(sendStatus.isDefined) {
        sendStatus.get.apiContactId
      }else{
        None
      }

      val apiGroupId = if(sendStatus.isDefined) {
        sendStatus.get.apiGroupId
      }else{
        None
      }

      CmsSendLog(cmsLog.cmsId, cmsLog.dispatchDate, cmsLog.recipient, cmsLog.contactCode, cmsLog.jobExecutionId,
        cmsLog.updateDate, cmsLog.updateLogin, apiContactId, status, apiGroupId)
    }

    cmsSendLogDao.updateAll(newLogs)
    newLogs
  }

}
