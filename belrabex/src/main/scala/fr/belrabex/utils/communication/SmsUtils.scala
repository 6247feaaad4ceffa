/*
 * Sends SMS messages through the gateway or provider named by the "smsSettings" parameter, and
 * records each sending in the CMS send log. sendSms is the entry point. It writes ongoing log rows
 * for the contacts found by phone number, then calls the smsFactor or sendEthic gateway endpoint
 * or the ClickSend helper. Finally it rewrites the rows with whatever per-contact statuses came
 * back. Gateway credentials are read from the parameters DAO on every call.
 */
package fr.belrabex.utils.communication

import javax.inject.Inject

import fr.belrabex.daeau.administration.itf.SieauParametersDao
import fr.belrabex.daeau.log.constants.CmsSendLogConstant
import fr.belrabex.daeau.log.itf.CmsSendLogDao
import fr.belrabex.daeau.log.model.CmsSendLog
import fr.belrabex.daeau.referentials.contact.ContactDao
import fr.belrabex.rabbitmq.util.{JobLogUtil, LogUtil}
import fr.belrabex.utils.WSUtil
import play.api.libs.json.{JsValue, Json}
import org.joda.time.DateTime
import play.api.libs.ws.WSClient

class SmsUtils @Inject() (implicit ws: WSClient, sieauParametersDao: SieauParametersDao,
                          cmsSendLogDao: CmsSendLogDao, contactDao: ContactDao,
                          clickSendUtil: ClickSendUtil, logUtil: LogUtil) {
  /**
   * The base URL comes from the SMS_GATEWAY_URL environment variable and falls back to the default
   * only when that variable is unset.
   */
  private val smsGatewayUrl = scala.util.Properties.envOrElse("SMS_GATEWAY_URL", "https://sms-gateway.example")
  def formatNumero(numero: String): Either[String, String] = {
    // Strips every non-digit, so "06 12 34 56 78" becomes "0612345678", which the next check
    // accepts as it is.
    val cleaned = numero.replaceAll("[^\\d]", "")
    if (cleaned.length == 10)
      Right(cleaned)
    else if (cleaned.startsWith("+33") && cleaned.length == 12)
      Right("0" + cleaned.substring(3))
    else if (cleaned.startsWith("33") && cleaned.length == 11)
      // An international form such as "33612345678" (11 digits) becomes "0612345678".
      Right("0" + cleaned.substring(2))
    else {
      val errorMessage = s"Invalid phone number : $numero"
      logUtil.error(errorMessage)
      // The Left carries a JSON string with code 400 and the raw input, and the error is already
      // logged at this point.
      Left(Json.obj(
        "error" -> 400,
        "message" -> errorMessage
      ).toString)
    }
  }

  def sendSendEthic(phoneNumbers: Seq[String], message: String, jobExecutionId: Option[Long] = None,
                    code: Option[String] = None): Unit = {

    val smsId: Option[String] = sieauParametersDao.getValue("smsId")
    val smsToken: Option[String] = sieauParametersDao.getValue("smsToken")

    // An invalid number aborts the whole sending
    val numbersParseToSendEthic = phoneNumbers.map(number => {
      // drop(1) removes the leading 0 of the ten-digit form, so "0612345678" turns into
      // "612345678" and then "+33612345678".
      val num = formatNumero(number).fold({ err => Left(err); return }, number => number.drop(1))
      s"+33$num"
    })

    logUtil.info("Send sms via sendEthic to " + numbersParseToSendEthic.mkString(", "))
    val body = Json.obj(
      "infosOperation" -> Json.obj(
        "name" -> message,
        "subject" -> message,
        "listContacts" -> numbersParseToSendEthic
      ),
      "key"-> smsToken,
      "numAccount" -> smsId
    )
    WSUtil.postAqua6BO[JsValue](s"$smsGatewayUrl/services/sms/createOperationAndLauchSendEthic", body.toString())
    logUtil.info("SMS successfully sent via sendEthic to : " + numbersParseToSendEthic.mkString(", "))
    // A job log entry is written only when both the job execution id and the code are given.
    if (jobExecutionId.isDefined && code.isDefined)
      JobLogUtil.log(jobExecutionId.get, JobLogUtil.INFO, s"SMS successfully sent via sendEthic to : "
        + numbersParseToSendEthic.mkString(", "), code.get)

  }

  def sendSMStoSmsFactor(numero: String, smsMessage: String): Unit = {
    val smsToken: Option[String] = sieauParametersDao.getValue("smsToken")
    val body = Json.obj(
      "message" -> Json.obj(
        "message" -> smsMessage,
        "number" -> numero
      ),
      "token" -> smsToken
    )

    try {
      WSUtil.postAqua6BO[JsValue](s"$smsGatewayUrl/services/sms?api=smsFactor", body.toString()) match {
        case None =>
          logUtil.error("Error sending SMS via smsFactor : no result from Aqua6BO")
        // Only a JSON status field equal to 200 counts as success. A response without that field
        // makes as[Int] throw, which the catch below logs.
        case Some(result) if (result \ "status").as[Int] == 200 =>
          logUtil.info(s"SMS successfully sent via SMSFactor to : $numero")
        case Some(result) =>
          logUtil.error("Error sending SMS via SMSFactor : " + result \ "status")
      }
    } catch {
      // Exceptions are logged and swallowed, so callers never see a failure from this method.
      case e: Exception =>
        logUtil.error("Error sms SmsFactor :\n" + e.getMessage)
        Json.obj(
          "error" -> 400,
          "message" -> e.getMessage
        )
    }
  }

  def sendSms(phoneNumbers: Seq[String], message: String, user: Option[String] = None,
              cmsIdOpts: Option[Long] = None, jobExecutionId: Option[Long] = None): Seq[CmsSendLog] = {
    val contacts = contactDao.getSendContactByPhoneNumbers(phoneNumbers)

    // Write in cmsSendLog ongoing
    val cmsId =  cmsIdOpts.getOrElse(-1L)
    val date = DateTime.now()
    // One row is written per contact found, not per number passed in. A contact without a phone
    // number gets an empty recipient.
    val cmsSendLogs = contacts.map(contact => CmsSendLog(cmsId, date, contact.phoneNumber.getOrElse(""),
      contact.id, jobExecutionId, None, user, None, CmsSendLogConstant.STATUS_ONGOING, None)
    )
    // The rows are inserted before sending, so they stay ongoing if a send throws.
    cmsSendLogDao.insertAll(cmsSendLogs)

    // Select sending method
    val contactWithStatus = sieauParametersDao.getValue("smsSettings") match {
      case Some("smsFactor") =>
        phoneNumbers.foreach(sendSMStoSmsFactor(_, message))
        // The smsFactor and sendEthic branches return no statuses, so every log row ends up as
        // STATUS_NO_INFO. An unknown or missing setting sends nothing and gives the same result.
        Seq()

      case Some("sendEthic") =>
        sendSendEthic(phoneNumbers, message, jobExecutionId)
        Seq()

      case Some("clickSend") =>
        clickSendUtil.sendSms(contacts, message)

      case _ => Seq()
    }

    // Write in cmsSendLog with return
    val newLogs = cmsSendLogs.map { cmsLog =>
      // Each log row is matched to a returned status by comparing the contact's phone number with
      // the row's recipient.
      val sendStatus = contactWithStatus.find(cs => cs.phoneNumber.contains(cmsLog.recipient))
      val status = if (sendStatus.isDefined) sendStatus.get.status.getOrElse(CmsSendLogConstant.STATUS_NO_INFO)
      else CmsSendLogConstant.STATUS_NO_INFO
      val apiContactId = if (sendStatus.isDefined) sendStatus.get.apiContactId else None
      val apiGroupId = if (sendStatus.isDefined) sendStatus.get.apiGroupId else None

      CmsSendLog(cmsLog.cmsId, cmsLog.dispatchDate, cmsLog.recipient, cmsLog.contactCode, cmsLog.jobExecutionId,
        cmsLog.updateDate, cmsLog.updateLogin, apiContactId, status, apiGroupId)
    }
    // The rewritten rows keep every original field except the API ids and the status.
    cmsSendLogDao.updateAll(newLogs)

    newLogs
  }
}
