package fr.belrabex

import anorm._
import com.google.inject.Guice
import com.rabbitmq.client.Channel
import fr.belrabex.daeau.log.model.CmsSendLog
import fr.belrabex.rabbitmq.api.Broker
import play.api.db.Database
import play.api.libs.json.JsValue
import standins.{ProviderGateways, StandIns}

import scala.collection.JavaConverters._
import scala.reflect.ClassTag

/** Shared by the tests of the messages, mails and SMS: injector, stand-ins, rows and queues they need. */
object CommTestKit {
  lazy val injector = Guice.createInjector(new _root_.utils.Module)

  def get[T](implicit tag: ClassTag[T]): T = injector.getInstance(tag.runtimeClass.asInstanceOf[Class[T]])

  /** Starts the stand-ins in this JVM and forgets the gateway requests received so far. */
  def standIns(): Unit = {
    StandIns.start()
    ProviderGateways.received.clear()
  }

  /** Gateway requests received on paths starting with `path`. */
  def received(path: String): Seq[(String, JsValue)] = ProviderGateways.received.asScala.toSeq.filter(_._1.startsWith(path))

  def setParams(params: (String, Option[String])*): Unit = get[Database].withConnection { implicit c =>
    params.foreach { case (name, value) =>
      SQL"DELETE FROM parametres WHERE parametre = $name".executeUpdate()
      value.foreach(v => SQL"INSERT INTO parametres(parametre, valeur) VALUES ($name, $v)".executeUpdate())
    }
  }

  /** A contact (replacing any with the same email or phone); its codecontact. */
  def addContact(name: String, phone: Option[String], email: Option[String]): Int = get[Database].withConnection { implicit c =>
    SQL"DELETE FROM contacts WHERE email = $email OR telephone = $phone".executeUpdate()
    SQL"INSERT INTO contacts(nom, telephone, email) VALUES ($name, $phone, $email) RETURNING codecontact"
      .as(SqlParser.scalar[Int].single)
  }

  def clearLogs(cmsId: Long): Unit = get[Database].withConnection { implicit c =>
    SQL"DELETE FROM cms_envois WHERE idcms = $cmsId".executeUpdate()
  }

  /** The send logs of a CMS id, without their update date (set by the database alone). */
  def logs(cmsId: Long): Seq[CmsSendLog] = get[Database].withConnection { implicit c =>
    SQL"SELECT * FROM cms_envois WHERE idcms = $cmsId ORDER BY destinataire".as(CmsSendLog.parser.*).map(_.copy(updateDate = None))
  }

  /** A queue of its own bound to the routing key; read it with `next`. */
  def listen(routingKey: String): (Channel, String) = {
    val channel = Broker.connection.createChannel()
    val queue = channel.queueDeclare().getQueue
    channel.queueBind(queue, Broker.EXCHANGE, routingKey)
    (channel, queue)
  }

  def next(listener: (Channel, String), timeoutMillis: Long = 10000): Option[String] = {
    val end = System.currentTimeMillis() + timeoutMillis
    var message = Option(listener._1.basicGet(listener._2, true))
    while (message.isEmpty && System.currentTimeMillis() < end) {
      Thread.sleep(50)
      message = Option(listener._1.basicGet(listener._2, true))
    }
    message.map(m => new String(m.getBody, "UTF-8"))
  }

  /** Waits until the condition holds (at most timeoutMillis). */
  def await(timeoutMillis: Long)(condition: => Boolean): Boolean = {
    val end = System.currentTimeMillis() + timeoutMillis
    while (!condition && System.currentTimeMillis() < end) Thread.sleep(100)
    condition
  }
}
