/*
 * Exercises how SmsUtils.formatNumero normalises French numbers, then sendSms under no setting,
 * smsFactor, sendEthic and clickSend. prepare resets the kit, sets smsSettings plus a fixed token,
 * clears the cms log and registers only the known number as a contact. Each send is therefore
 * expected to log a single entry, for that number.
 */
package fr.belrabex.utils.communication

import fr.belrabex.CommTestKit._
import fr.belrabex.daeau.log.constants.CmsSendLogConstant._
import org.junit.Assert._
import org.junit.Test
import play.api.libs.json.Json

import scala.concurrent.ExecutionContext.Implicits.global
import scala.concurrent.duration._
import scala.concurrent.{Await, Future}

class SmsUtilsTest {
  private val known = "0699887701"
  private val unknown = "0699887709"

  private def prepare(cmsId: Long, settings: (String, Option[String])*): Int = {
    standIns()
    // smsToken is appended to every settings list, so every provider sees the same token that the
    // smsFactor bodies are checked against.
    setParams(settings :+ ("smsToken" -> Some("comm-token")): _*)
    clearLogs(cmsId)
    addContact("Known", Some(known), None)
  }

  @Test def formatNumeroKeepsTenDigitsTurnsTheCountryCodeIntoZeroAndRefusesTheRest(): Unit = {
    val sms = get[SmsUtils]
    assertEquals(Right("0612345678"), sms.formatNumero("06 12 34 56 78"))
    // Spaces are dropped and +33 becomes a leading 0: "+33 6 12 34 56 78" gives 0612345678.
    assertEquals(Right("0612345678"), sms.formatNumero("+33 6 12 34 56 78"))
    // Five digits and thirteen digits are both refused with a Left holding JSON whose error field
    // is 400.
    Seq("12345", "0612345678901").foreach(n =>
      assertEquals(Some(400), sms.formatNumero(n).left.toOption.map(e => (Json.parse(e) \ "error").as[Int])))
  }

  @Test def withoutSettingNothingIsSentAndSmsFactorPostsEachNumber(): Unit = {
    prepare(94201L, "smsSettings" -> None)
    val unsent = get[SmsUtils].sendSms(Seq(known, unknown), "Crue", Some("comm-user"), Some(94201L))
    // Without a provider no request reaches any /services/ path, yet the known number is still
    // logged.
    assertTrue(received("/services/").isEmpty)
    assertEquals(Seq((known, STATUS_NO_INFO)), unsent.map(l => (l.recipient, l.status)))

    prepare(94202L, "smsSettings" -> Some("smsFactor"))
    get[SmsUtils].sendSms(Seq(known, unknown), "Crue", cmsIdOpts = Some(94202L))
    val posted = received("/services/sms?api=smsFactor").map(_._2)
    // smsFactor gets one post per number, in input order, each with the token and the text.
    assertEquals(Seq(known, unknown), posted.map(b => (b \ "message" \ "number").as[String]))
    assertTrue(posted.forall(b => (b \ "token").as[String] == "comm-token" && (b \ "message" \ "message").as[String] == "Crue"))
    assertEquals(Seq(STATUS_NO_INFO), logs(94202L).map(_.status))
  }

  @Test def sendEthicPostsInternationalNumbersAndNothingWhenOneIsInvalid(): Unit = {
    prepare(94203L, "smsSettings" -> Some("sendEthic"), "smsId" -> Some("comm-account"))
    get[SmsUtils].sendSms(Seq(known, "+33 6 99 88 77 09"), "Crue", cmsIdOpts = Some(94203L))
    val path = "/services/sms/createOperationAndLauchSendEthic"
    // sendEthic gets one post with all numbers in +33 form. The leading 0 of the local number is
    // replaced, and the international one loses its spaces.
    assertEquals(Seq(Seq("+33699887701", "+33699887709")), received(path).map(r => (r._2 \ "infosOperation" \ "listContacts").as[Seq[String]]))
    assertEquals(Seq(STATUS_NO_INFO), logs(94203L).map(_.status))

    prepare(94204L, "smsSettings" -> Some("sendEthic"), "smsId" -> Some("comm-account"))
    get[SmsUtils].sendSms(Seq(known, "123"), "Crue", cmsIdOpts = Some(94204L))
    // A single number that cannot be formatted stops the whole post, though the known number is
    // still logged.
    assertTrue(received(path).isEmpty)
    assertEquals(Seq(STATUS_NO_INFO), logs(94204L).map(_.status))
  }

  @Test def clickSendLogsOngoingThenTheProviderStatus(): Unit = {
    prepare(94205L, "smsSettings" -> Some("clickSend"), "smsId" -> Some("comm-sms-account"))
    val sending = Future(get[SmsUtils].sendSms(Seq(known), "Crue", cmsIdOpts = Some(94205L)))
    // As with mail, the send runs in a Future so the STATUS_ONGOING entry can be seen before the
    // provider status replaces it.
    assertTrue(await(10000)(logs(94205L).nonEmpty))
    assertEquals(Seq(STATUS_ONGOING), logs(94205L).map(_.status))
    val result = Await.result(sending, 90.seconds)
    assertEquals(Seq("Delivered"), logs(94205L).map(_.status))
    assertTrue(logs(94205L).head.supplierContactCode.isDefined)
    assertEquals(result, logs(94205L))
  }
}
