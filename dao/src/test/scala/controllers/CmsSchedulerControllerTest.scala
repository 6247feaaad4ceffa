package controllers

import org.junit.Assert._
import org.junit.Test
import play.api.libs.json.{JsArray, Json}
import utils.TestKit

class CmsSchedulerControllerTest {
  val controller: CmsSchedulerController = TestKit.get(classOf[CmsSchedulerController])
  def call(f: (play.api.libs.json.JsValue, Map[String, Any], String, String) => String, body: String) =
    Json.parse(f(Json.parse(body), Map(), "CMS", "admin"))

  @Test def readsAllByIdAndTheLastOfACms(): Unit = {
    TestKit.sql("""INSERT INTO cms_planifications(idcms, dateplanification, login) VALUES
      (7001, '2024-03-01 08:00:00', 'alice'), (7001, '2024-05-01 08:00:00', 'bob'), (7001, '2024-04-01 08:00:00', null)""")
    val all = call(controller.getCmsScheduler, "{}").as[JsArray].value.filter(s => (s \ "cmsId").as[Int] == 7001)
    assertEquals(Seq("alice", "bob"), all.flatMap(s => (s \ "login").asOpt[String]))
    val id = (all.head \ "id").as[Int]
    assertEquals(all.head, call(controller.getCmsSchedulerById, s"""{"id": $id}"""))
    val last = call(controller.getLastCmsScheduler, """{"id": 7001}""")
    assertEquals("bob", (last \ "login").as[String])
    assertEquals(new org.joda.time.DateTime(2024, 5, 1, 8, 0).getMillis, (last \ "schedulerDate").as[Long])
  }

  @Test def answersNullForAnUnknownIdAndError400ForABadMessage(): Unit = {
    assertEquals("null", controller.getLastCmsScheduler(Json.obj("id" -> 7999), Map(), "CMS", "admin"))
    assertEquals(Json.obj("error" -> 400), call(controller.getCmsSchedulerById, """{"id": "x"}"""))
    assertEquals(Json.obj("error" -> 400), call(controller.getLastCmsScheduler, "{}"))
  }
}
