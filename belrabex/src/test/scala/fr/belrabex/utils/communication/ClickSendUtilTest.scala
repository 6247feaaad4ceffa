/*
 * Sends one mail batch and one sms batch through ClickSendUtil to two contacts concurrently,
 * against the test kit's HTTP endpoints. Each result must keep the contact order and end Delivered
 * with a provider contact id. Each channel must make exactly one status lookup.
 */
package fr.belrabex.utils.communication

import fr.belrabex.CommTestKit._
import fr.belrabex.daeau.referentials.contact.SendContact
import org.junit.Assert._
import org.junit.Test

import scala.concurrent.ExecutionContext.Implicits.global
import scala.concurrent.duration._
import scala.concurrent.{Await, Future}

class ClickSendUtilTest {
  @Test def queuedSendsAreFollowedByStatusLookupsUntilDelivered(): Unit = {
    standIns()
    setParams("smsId" -> Some("comm-clicksend-account"), "smsToken" -> Some("comm-token"), "senderEmailId" -> Some("7"))
    val contacts = Seq(SendContact(Some(94301), Some("Ann"), Some("Comm"), Some("0699887711"), Some("comm-cs-1@test.example")),
      SendContact(Some(94302), Some("Bob"), Some("Comm"), Some("0699887712"), Some("comm-cs-2@test.example")))
    val util = get[ClickSendUtil]
    // both wait 20 s before their first lookup: run them side by side
    val mails = Future(util.sendMail(contacts, "Alerte", "Crue"))
    val sms = Future(util.sendSms(contacts, "Crue"))
    // Zipping the futures waits for both sends under a single 90 s bound.
    val results = Await.result(mails.zip(sms), 90.seconds)
    Seq(results._1, results._2).foreach { sent =>
      assertEquals(contacts.map(_.id), sent.map(_.id))
      assertEquals(Seq(Some("Delivered"), Some("Delivered")), sent.map(_.status))
      assertTrue(sent.forall(_.apiContactId.isDefined))
    }
    // A single lookup per channel serves both contacts, and its query string carries the smsId
    // setting as userName.
    Seq("/services/mail/clickSend/status", "/services/sms/clickSend/status").foreach { path =>
      val lookups = received(path).map(_._1)
      assertEquals(1, lookups.size)
      assertTrue(lookups.head.contains("userName=comm-clicksend-account"))
    }
  }
}
