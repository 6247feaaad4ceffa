package controllers

import fr.belrabex.daeau.cms.domain.CmsDocument
import fr.belrabex.rabbitmq.api.constant.{MailRouting, NotificationRouting}
import org.junit.Assert._
import org.junit.Test
import play.api.libs.json.{JsValue, Json}
import standins.{ProviderGateways, StandIns}
import utils.TestKit

import scala.collection.JavaConverters._

object CmsSendControllerTest {
  lazy val injector = {
    // SMS go to the smsFactor gateway stand-in, mails as MAIL_SEND messages.
    TestKit.sql("""DELETE FROM parametres WHERE parametre = 'smsSettings';
      INSERT INTO parametres(parametre, valeur) VALUES ('smsSettings', 'smsFactor');
      INSERT INTO contacts(prenoms, nom, telephone, email) VALUES ('Ana', 'Send', '0600000901', 'ana.send@test.example')""")
    StandIns.start()
    TestKit.injector
  }
}

class CmsSendControllerTest {
  import CmsSendControllerTest.injector
  val controller: CmsSendController = injector.getInstance(classOf[CmsSendController])
  def send(body: JsValue): JsValue = Json.parse(controller.sendCmsMultiAlert(body, Map(), "CMS", "sender"))

  @Test def sendsByMailSmsAndNotification(): Unit = {
    val id = TestKit.createCms("Crue", Some("Niveau haut"), Some("<p>Vigilance</p>"),
      CmsDocument("avis", Some("/docs/avis.pdf")), CmsDocument("carte", Some("/docs/carte.pdf")))
    val mails = TestKit.listen(MailRouting.MAIL_SEND)
    val notifs = TestKit.listen(NotificationRouting.NOTIFICATION_SEND)
    // Logins without app: no notification.
    assertEquals(Json.obj("success" -> 200), send(Json.obj("cmsId" -> id, "logins" -> Seq("ana"))))
    assertEquals(Json.obj("success" -> 200), send(Json.obj("cmsId" -> id, "emails" -> Seq("ana.send@test.example"),
      "phoneNumbers" -> Seq("0600000901"), "logins" -> Seq("ana", "bob"), "app" -> "alerte")))

    val mail = mails().get
    assertEquals(("ana.send@test.example", "Crue", "/docs/carte.pdf", true),
      ((mail \ "to").as[String], (mail \ "subject").as[String], (mail \ "attach").as[String], (mail \ "isHtml").as[Boolean]))
    assertTrue((mail \ "message").as[String].contains("<h2>Crue</h2><h3>Niveau haut</h3><div><p>Vigilance</p></div>"))
    assertEquals(Seq("[Crue] Niveau haut"), ProviderGateways.received.asScala.toSeq.map(_._2 \ "message" \ "message")
      .flatMap(_.asOpt[String]).filter(_.startsWith("[Crue]")))
    assertEquals(Json.obj("title" -> "Crue", "body" -> "Niveau haut", "logins" -> Seq("ana", "bob"), "app" -> "alerte"), notifs().get)
    assertEquals(None, notifs())
    // Both sends are logged against the cms, for the recipients known as contacts.
    val logs = TestKit.get(classOf[dao.itf.CmsSendDao]).getAll.filter(_.cmsId == id)
    assertEquals(Set("ana.send@test.example", "0600000901"), logs.map(_.recipient).toSet)
    assertTrue(logs.forall(l => l.status == "AUCUNE INFORMATION" && l.updateLogin.contains("sender")))
  }

  @Test def unknownCmsGets404AndABadMessage400(): Unit = {
    val mails = TestKit.listen(MailRouting.MAIL_SEND)
    assertEquals(Json.obj("error" -> 404), send(Json.obj("cmsId" -> -7, "emails" -> Seq("ana.send@test.example"))))
    assertEquals(None, mails())
    assertEquals(Json.obj("error" -> 400), send(Json.obj("emails" -> Seq("ana.send@test.example"))))
  }

  @Test def testSmsLogsTheKnownNumberWithNoCms(): Unit = {
    val reply = Json.parse(controller.testSms(Json.obj("message" -> "essai", "phoneNumber" -> "0600000901"), Map(), "CMS", "tester"))
    assertEquals(200, (reply \ "success").as[Int])
    val log = (reply \ "result")(0)
    assertEquals((-1L, "0600000901", "AUCUNE INFORMATION", "tester"),
      ((log \ "cmsId").as[Long], (log \ "recipient").as[String], (log \ "status").as[String], (log \ "updateLogin").as[String]))
    assertEquals(Json.obj("error" -> 400), Json.parse(controller.testSms(Json.obj("message" -> "essai"), Map(), "CMS", "tester")))
  }
}
