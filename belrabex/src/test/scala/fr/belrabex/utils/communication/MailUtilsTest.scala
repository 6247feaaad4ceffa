/*
 * Exercises MailUtils.sendMail under three values of the smsSettings parameter. With none, each
 * address becomes one message on the MAIL_SEND queue. With sendEthic, one HTTP post carries all
 * addresses. With clickSend, the send is logged as ongoing and later updated with the provider's
 * status. Each test resets the kit, sets its parameters, clears the send log of its own cms id and
 * registers one known contact, then compares the returned log entries with the stored ones.
 */
package fr.belrabex.utils.communication

import fr.belrabex.CommTestKit._
import fr.belrabex.daeau.log.constants.CmsSendLogConstant._
import fr.belrabex.rabbitmq.api.constant.MailRouting
import org.junit.Assert._
import org.junit.Test
import play.api.libs.json.{JsValue, Json}

import scala.concurrent.ExecutionContext.Implicits.global
import scala.concurrent.duration._
import scala.concurrent.{Await, Future}

class MailUtilsTest {
  private val known = "comm-mail-known@test.example"
  private val unknown = "comm-mail-unknown@test.example"

  /**
   * Returns the id of the registered contact, which the first test expects as contactCode in the
   * log entry.
   */
  private def prepare(cmsId: Long, settings: (String, Option[String])*): Int = {
    standIns()
    setParams(settings: _*)
    clearLogs(cmsId)
    addContact("Known", None, Some(known))
  }

  @Test def withoutSettingEachAddressGetsOneMailMessageAndOnlyContactsALog(): Unit = {
    val contactId = prepare(94101L, "smsSettings" -> None)
    val listener = listen(MailRouting.MAIL_SEND)
    val result = get[MailUtils].sendMail(Seq(known, unknown), "Alerte", "<p>Crue</p>", Some("/tmp/comm-doc.pdf"),
      Some("comm-user"), Some(94101L))
    // The third read, with a short 500 wait, is expected to find nothing, so together with the
    // size check below exactly two messages were published.
    val mails = Seq(next(listener), next(listener), next(listener, 500)).flatten.map(Json.parse)
    listener._1.close()
    assertEquals(Set(known, unknown), mails.map(m => (m \ "to").as[String]).toSet)
    assertEquals(2, mails.size)
    mails.foreach { m =>
      assertEquals(Some("/tmp/comm-doc.pdf"), (m \ "attach").asOpt[String])
      assertEquals(Some("Alerte"), (m \ "subject").asOpt[String])
      assertEquals(Some(true), (m \ "isHtml").asOpt[Boolean])
    }
    assertEquals(result, logs(94101L))
    // Only the address matching a registered contact gets a log entry; the unknown address is
    // mailed but not logged.
    assertEquals(Seq((known, Some(contactId), STATUS_NO_INFO)), result.map(l => (l.recipient, l.contactCode, l.status)))
  }

  @Test def sendEthicPostsEveryAddressWithTheAccountSettings(): Unit = {
    prepare(94102L, "smsSettings" -> Some("sendEthic"), "smsId" -> Some("comm-account"), "smsToken" -> Some("comm-token"),
      "userSendEthicMail" -> Some("sender@test.example"))
    get[MailUtils].sendMail(Seq(known, unknown), "Alerte", "<p class=\"x\">Crue</p>", cmsIdOpts = Some(94102L))
    val bodies: Seq[JsValue] = received("/services/mail/createOperationAndLauchSendEthic").map(_._2)
    assertEquals(1, bodies.size)
    val body = bodies.head
    assertEquals(Seq(known, unknown), (body \ "infosOperation" \ "listContacts").as[Seq[String]])
    // Double quotes in the html come out as single quotes in the posted body.
    assertEquals("<p class='x'>Crue</p>", (body \ "infosOperation" \ "html").as[String])
    assertEquals("sender@test.example", (body \ "infosOperation" \ "fromMail").as[String])
    assertEquals(("comm-token", "comm-account"), ((body \ "key").as[String], (body \ "numAccount").as[String]))
    // One post for both addresses, yet a single log entry with STATUS_NO_INFO, for the known
    // contact.
    assertEquals(Seq(STATUS_NO_INFO), logs(94102L).map(_.status))
  }

  @Test def clickSendLogsOngoingThenTheProviderStatus(): Unit = {
    prepare(94103L, "smsSettings" -> Some("clickSend"), "smsId" -> Some("comm-mail-account"),
      "smsToken" -> Some("comm-token"), "senderEmailId" -> Some("12"))
    val sending = Future(get[MailUtils].sendMail(Seq(known), "Alerte", "<p>Crue</p>", cmsIdOpts = Some(94103L)))
    // The send runs in a Future so the test can see the STATUS_ONGOING entry while the provider
    // status is still pending; the first entry is polled for up to 10000.
    assertTrue(await(10000)(logs(94103L).nonEmpty))
    assertEquals(Seq(STATUS_ONGOING), logs(94103L).map(_.status))
    val result = Await.result(sending, 90.seconds)
    // Status lookups also post under /services/mail/clickSend, so they are filtered out to keep
    // only the send itself, whose emailId is the senderEmailId setting read as 12.
    val posted = received("/services/mail/clickSend").filterNot(_._1.contains("status")).map(_._2)
    assertEquals(Seq(Some(12)), posted.map(b => (b \ "emailId").asOpt[Int]))
    assertEquals(Seq("Delivered"), logs(94103L).map(_.status))
    assertTrue(logs(94103L).head.supplierContactCode.isDefined && logs(94103L).head.supplierGroupCode.isDefined)
    assertEquals(result, logs(94103L))
  }
}
