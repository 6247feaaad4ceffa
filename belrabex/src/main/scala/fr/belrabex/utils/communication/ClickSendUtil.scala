/*
 * Sends mail and SMS to contacts through a backoffice HTTP service and, when the first reply still
 * marks contacts as queued, polls that service's status endpoints to refresh each contact's
 * status. Credentials come from the smsId and smsToken parameters, and the Authorization header
 * comes from the APPLICATION_TOKEN environment variable. Each send parses a scheduled date plus
 * contacts with readResult, then hands off to a private tail-recursive poller. The poller calls
 * the public status method for the window from that date to now. Parse failures are logged and
 * give an empty sequence instead of throwing.
 */
package fr.belrabex.utils.communication

import javax.inject.Inject

import fr.belrabex.daeau.administration.itf.SieauParametersDao
import fr.belrabex.daeau.referentials.contact.{SendContact, SendContactWithStatus}
import fr.belrabex.rabbitmq.util.LogUtil
import org.joda.time.DateTime
import play.api.libs.functional.syntax._
import play.api.libs.json._
import play.api.libs.ws.{WSClient, WSResponse}

import scala.annotation.tailrec
import scala.concurrent.Await
import scala.concurrent.duration._
import fr.belrabex.utils.DateTimeFormatUtil._

class ClickSendUtil @Inject()(implicit ws: WSClient, logUtil: LogUtil, sieauParametersDao: SieauParametersDao){
  /**
   * Read once when the instance is built; if BACKOFFICE_URL is unset, the fixed default address is
   * used.
   */
  private val backofficeUrl = scala.util.Properties.envOrElse("BACKOFFICE_URL", "https://backoffice.example")

  /**
   * Both send endpoints must answer with an object holding scheduledDate and contacts; a missing
   * field fails validation and sends the caller to the error branch.
   */
  private val readResult: Reads[(DateTime, Seq[SendContactWithStatus])] = (
    (JsPath \ "scheduledDate").read[DateTime] and
      (JsPath \ "contacts").read[Seq[SendContactWithStatus]]
    ) tupled

  /**
   * The window is sent as epoch milliseconds, and a missing credential parameter becomes an empty
   * query value.
   */
  def getMailStatus(startDate: DateTime, endDate: DateTime): Seq[MailClickSendStatus] = {
    val userName = sieauParametersDao.getValue("smsId")
    val apiKey = sieauParametersDao.getValue("smsToken")
    val request = ws.url(
      s"$backofficeUrl/services/mail/clickSend/status" +
        s"?startDate=${startDate.getMillis}" +
        s"&endDate=${endDate.getMillis}" +
        s"&userName=${userName.getOrElse("")}" +
        s"&apiKey=${apiKey.getOrElse("")}")
      .withMethod("GET")
      .withHttpHeaders("Authorization" -> System.getenv("APPLICATION_TOKEN"))

    // Blocks the calling thread; Await.result throws a TimeoutException if no response arrives
    // within two minutes.
    val response: WSResponse = Await.result(request.execute(), 2.minutes)
    // A body that is not a list of statuses is logged and gives an empty list, which the poller
    // reads as nothing queued.
    response.json.validate[Seq[MailClickSendStatus]].fold(
      error => {
        logUtil.error(s"Error parsing Emails status from clickSend: ${JsError.toJson(error).toString()}")
        Seq()
      },
      res => res
    )
  }

  // Polls every 20 seconds until no mail is queued anymore, at most nb more times
  @tailrec
  private def getMailStatus(startDate: DateTime, contacts: Seq[SendContactWithStatus], nb: Int): Seq[SendContactWithStatus] = {
    // The sleep comes before each status call, so a first call with nb = 5 makes at most six
    // requests and waits at least 120 seconds.
    Thread.sleep(20000)
    val mailStatus = getMailStatus(startDate, DateTime.now())

    // Stops as soon as no entry in the whole returned window is Queued, not only the entries for
    // these contacts, or once the retry budget reaches zero.
    if(mailStatus.forall(_.status != "Queued") || nb == 0){
      // Matches on the provider contact id. A contact with no apiContactId or no matching entry
      // keeps its own status.
      contacts.map(contact =>
        SendContactWithStatus.changeStatus(contact,
          mailStatus.find(s => s.contact_id.exists(contact.apiContactId.contains)).map(_.status).orElse(contact.status)))
    } else
      getMailStatus(startDate, contacts, nb - 1)

  }

  def sendMail(contacts: Seq[SendContact], subject: String, message: String): Seq[SendContactWithStatus] = {
    val userName = sieauParametersDao.getValue("smsId")
    val apiKey = sieauParametersDao.getValue("smsToken")
    // Read as an integer parameter and sent as emailId to choose the sender address.
    val senderEmailId = sieauParametersDao.getInt("senderEmailId")

    // In the mail body, double quotes become single quotes and backslashes are removed, so He said
    // "hi" is sent as He said 'hi'.
    val body = Json.obj(
      "userName" -> userName,
      "apiKey" -> apiKey,
      "contacts" -> contacts,
      "subject" -> subject,
      "mailBody" -> message.replace("\"", "'").replace("\\", ""),
      "emailId" -> senderEmailId
    )
    val request = ws.url(s"$backofficeUrl/services/mail/clickSend")
      .withMethod("POST")
      .withHttpHeaders("Authorization" -> System.getenv("APPLICATION_TOKEN"))
      .withBody(body)

    val response: WSResponse = Await.result(request.execute(), 2.minutes)
    response.json.validate(readResult).fold(
      error => {
        logUtil.error(s"Error parsing response from backoffice while sending mail: ${JsError.toJson(error).toString()}")
        Seq()
      },
      { case (scheduledDate, contacts) =>
        // Polling starts only when some returned contact has the status Some("Queued"); otherwise
        // the backoffice result is returned as is.
        if(contacts.exists(_.status.contains("Queued")))
          getMailStatus(scheduledDate, contacts, 5)
        else
          contacts
      }
    )
  }

  def getSmsStatus(startDate: DateTime, endDate: DateTime): Seq[SmsClickSendStatus] = {
    val userName = sieauParametersDao.getValue("smsId")
    val apiKey = sieauParametersDao.getValue("smsToken")
    val request = ws.url(
      s"$backofficeUrl/services/sms/clickSend/status" +
        s"?startDate=${startDate.getMillis}" +
        s"&endDate=${endDate.getMillis}" +
        s"&userName=${userName.getOrElse("")}" +
        s"&apiKey=${apiKey.getOrElse("")}")
      .withMethod("GET")
      .withHttpHeaders("Authorization" -> System.getenv("APPLICATION_TOKEN"))

    val response: WSResponse = Await.result(request.execute(), 2.minutes)
    response.json.validate[Seq[SmsClickSendStatus]].fold(
      error => {
        logUtil.error(s"Error parsing Sms status from clickSend: ${JsError.toJson(error).toString()}")
        Seq()
      },
      res => res
    )
  }

  // Polls every 20 seconds until no sms is queued anymore, at most nb more times
  @tailrec
  private def getSmsStatus(startDate: DateTime, contacts: Seq[SendContactWithStatus], nb: Int): Seq[SendContactWithStatus] = {
    Thread.sleep(20000)
    val smsStatus = getSmsStatus(startDate, DateTime.now())
    val contactWithStatus = contacts.map(contact => {
      // Here contact_id is a plain value and is tested for membership in the contact's optional
      // apiContactId; a contact with no match keeps its earlier status.
      val status = smsStatus.find(s => contact.apiContactId.contains(s.contact_id))
      SendContactWithStatus.changeStatus(contact, status.map(_.status).orElse(contact.status))
    })

    // Unlike the mail poller, this one checks the refreshed contacts themselves and passes them
    // on, so each round builds on the statuses from the one before.
    if(contactWithStatus.forall(!_.status.contains("Queued")) || nb == 0) {
      contactWithStatus
    }
    else {
      getSmsStatus(startDate, contactWithStatus, nb - 1)
    }
  }

  def sendSms(contacts: Seq[SendContact], message: String): Seq[SendContactWithStatus] = {
    val userName = sieauParametersDao.getValue("smsId")
    val apiKey = sieauParametersDao.getValue("smsToken")

    // Unlike the mail body, this one has no sender id and no escaping, and it adds the CUSTOMER
    // environment variable as instance.
    val body = Json.obj(
      "userName" -> userName,
      "apiKey" -> apiKey,
      "contacts" -> contacts,
      "instance" -> System.getenv("CUSTOMER"),
      "message" -> message
    )
    val request = ws.url(s"$backofficeUrl/services/sms/clickSend")
      .withMethod("POST")
      .withHttpHeaders("Authorization" -> System.getenv("APPLICATION_TOKEN"))
      .withBody(body)
    val response: WSResponse = Await.result(request.execute(), 2.minutes)
    response.json.validate(readResult).fold(
      error => {
        logUtil.error(s"Error parsing response from backoffice while sending sms: ${JsError.toJson(error).toString()}")
        Seq()
      },
      { case (scheduledDate, contacts) =>
        if(contacts.exists(_.status.contains("Queued")))
          // Gives five more polls after the first, as in sendMail.
          getSmsStatus(scheduledDate, contacts, 5)
        else
          contacts
      }
    )
  }
}
