package utils

import com.google.inject.{Guice, Injector}
import fr.belrabex.daeau.cms.domain.CmsDocument
import fr.belrabex.daeau.cms.domain.input.CmsInput
import fr.belrabex.daeau.cms.itf.CmsDao
import fr.belrabex.rabbitmq.api.Broker
import play.api.db.Database
import play.api.libs.json.{JsValue, Json}

/** The injector as the start builds it, and the rows and queues the tests need. */
object TestKit {
  lazy val injector: Injector = Guice.createInjector(new Module)
  def get[T](c: Class[T]): T = injector.getInstance(c)
  def db: Database = get(classOf[Database])

  def sql(statement: String): Unit = db.withConnection(_.createStatement().execute(statement))

  def createCms(title: String, subtitle: Option[String], comment: Option[String], docs: CmsDocument*): Int =
    db.withTransaction(implicit c => get(classOf[CmsDao]).createWithDocument(CmsInput(title, subtitle, comment), docs)._2)

  /** Binds a queue of its own to the routing key; the function gives the next message (waits up to 2 s). */
  def listen(routingKey: String): () => Option[JsValue] = {
    val channel = Broker.connection.createChannel()
    val queue = channel.queueDeclare().getQueue
    channel.queueBind(queue, Broker.EXCHANGE, routingKey)
    () => Iterator.continually { Thread.sleep(50); Option(channel.basicGet(queue, true)) }.take(40)
      .collectFirst { case Some(m) => Json.parse(m.getBody) }
  }
}
