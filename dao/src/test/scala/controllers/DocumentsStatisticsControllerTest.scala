package controllers

import org.junit.Assert._
import org.junit.Test
import play.api.libs.json.{JsArray, JsValue, Json}
import utils.TestKit

class DocumentsStatisticsControllerTest {
  val controller: DocumentsStatisticsController = TestKit.get(classOf[DocumentsStatisticsController])
  def call(f: (JsValue, Map[String, Any], String, String) => String, body: JsValue) = Json.parse(f(body, Map(), "CMS", "admin"))

  @Test def createdStatisticsAreReadByModuleLoginAndAll(): Unit = {
    val first = Json.obj("login" -> "stat.anna", "module" -> "STAT_A", "document" -> "guide.pdf", "statisticDate" -> 1700000000000L)
    val second = Json.obj("login" -> "stat.ben", "module" -> "STAT_A", "document" -> "carte.pdf", "statisticDate" -> 1700000100000L)
    assertEquals(Json.toJson(1), call(controller.createDocumentStat, first))
    assertEquals(Json.toJson(1), call(controller.createDocumentStat, second))
    // The module of the body filters, not the module of the message.
    assertEquals(Json.arr(first, second), call(controller.getModuleDocumentsStats, Json.obj("module" -> "STAT_A")))
    assertEquals(Json.arr(second), call(controller.getDocumentsStatsByLogin, Json.obj("login" -> "stat.ben")))
    val all = call(controller.getAllDocumentsStats, Json.obj()).as[JsArray].value
    assertTrue(all.contains(first) && all.contains(second))
  }

  @Test def badMessagesGetError400(): Unit = {
    val error = Json.obj("error" -> 400)
    assertEquals(error, call(controller.getModuleDocumentsStats, Json.obj("mod" -> "STAT_A")))
    assertEquals(error, call(controller.getDocumentsStatsByLogin, Json.obj()))
    assertEquals(error, call(controller.createDocumentStat, Json.obj("login" -> "stat.anna", "module" -> "STAT_A")))
  }
}
