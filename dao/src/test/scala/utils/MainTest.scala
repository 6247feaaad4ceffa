package utils

import fr.belrabex.rabbitmq.api.constant.CmsRouting
import fr.belrabex.rabbitmq.util.RabbitMQUtil
import org.junit.Assert._
import org.junit.Test
import play.api.libs.json.JsValue

import scala.concurrent.Await
import scala.concurrent.duration._

class MainTest {
  @Test def aRequestOverRabbitMQGetsItsHandlersReply(): Unit = {
    TestKit.sql("INSERT INTO cms_planifications(idcms, dateplanification, login) VALUES (7101, '2024-06-01 09:00:00', 'rpc')")
    Main.serve(TestKit.injector)
    val reply = Await.result(new RabbitMQUtil().sendRPC[JsValue](CmsRouting.CMS_SCHEDULER_GET_LAST, """{"id": 7101}"""), 20.seconds)
    assertEquals(("rpc", 7101), ((reply \ "login").as[String], (reply \ "cmsId").as[Int]))
  }
}
