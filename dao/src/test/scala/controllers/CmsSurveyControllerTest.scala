package controllers

import anorm._
import org.joda.time.DateTime
import org.junit.Assert._
import org.junit.Test
import play.api.libs.json.{JsArray, JsNull, JsValue, Json}
import utils.TestKit

class CmsSurveyControllerTest {
  val controller: CmsSurveyController = TestKit.get(classOf[CmsSurveyController])
  def call(f: (JsValue, Map[String, Any], String, String) => String, body: JsValue) = Json.parse(f(body, Map(), "CMS", "admin"))

  @Test def surveysAreFoundByVisitDateIdOfflineAndInstallation(): Unit = {
    val id = TestKit.createCms("Enquête 2031", None, Some("Questions"))
    TestKit.sql(s"""INSERT INTO cms_enquetes VALUES ($id, '2031-01-01', '2031-12-31', true);
      INSERT INTO cms_enquetes_installations VALUES ($id, 4242)""")
    val visit = new DateTime(2031, 6, 1, 10, 0).getMillis
    assertEquals(Json.obj("idSurvey" -> id), call(controller.getCMSSurveyId, Json.obj("visitDate" -> visit)))
    assertEquals(Json.obj("idSurvey" -> JsNull), call(controller.getCMSSurveyId, Json.obj("visitDate" -> "2036-01-01T00:00:00")))
    val survey = call(controller.getCMSSurvey, Json.obj("id" -> id))
    assertEquals("Enquête 2031", (survey \ "title").as[String])
    assertTrue(call(controller.getOfflineCMSSurvey, JsNull).as[JsArray].value.contains(survey))
    assertEquals(survey, call(controller.getRestrictedCMSSurvey, Json.obj("idSurvey" -> id, "idInstallation" -> 4242)))
    assertEquals(JsNull, call(controller.getRestrictedCMSSurvey, Json.obj("idSurvey" -> id, "idInstallation" -> 4243)))
    assertEquals(JsNull, call(controller.getCMSSurvey, Json.obj("id" -> -1)))
  }

  @Test def answersOfAVisitAreReplaced(): Unit = {
    def answers(values: (Int, String)*) = Json.obj("idSurvey" -> 8101, "idInstallation" -> 51, "visitDate" -> 1900000000000L,
      "answers" -> values.map { case (q, a) => Json.obj("idQuestion" -> q, "answer" -> a) })
    assertEquals(Json.toJson(2), call(controller.updateSurveyAnswers, answers(1 -> "oui", 2 -> "12")))
    assertEquals(Json.toJson(1), call(controller.updateSurveyAnswers, answers(2 -> "15")))
    val stored = TestKit.db.withConnection(implicit c =>
      SQL"SELECT idquestion, reponse FROM cms_enquetes_reponses WHERE idcms = 8101".as((SqlParser.int(1) ~ SqlParser.str(2)).*))
    assertEquals(Seq(2 -> "15"), stored.map { case q ~ a => q -> a })
  }

  @Test def badMessagesGetAnError(): Unit = {
    assertEquals(400, (call(controller.updateSurveyAnswers, Json.obj("idSurvey" -> 1)) \ "error").as[Int])
    assertEquals(400, (call(controller.getCMSSurveyId, Json.obj("visitDate" -> "demain")) \ "error").as[Int])
    assertEquals(400, (call(controller.getCMSSurvey, Json.obj("id" -> "x")) \ "error").as[Int])
    assertEquals(400, (call(controller.getRestrictedCMSSurvey, Json.obj("idSurvey" -> 1)) \ "error").as[Int])
  }
}
