// Stand-in: small replacement of the maker's messaging library (fr.belrabex.rabbitmq), on amqp-client.
package fr.belrabex.rabbitmq.api

import java.util.UUID

import com.rabbitmq.client.{AMQP, CancelCallback, Connection, ConnectionFactory, DeliverCallback, Delivery}
import play.api.libs.json.{Json, Reads}

import scala.collection.JavaConverters._
import scala.concurrent.{Future, Promise}
import scala.util.{Properties, Try}

/** Publishes on the topic exchange of RabbitMQ and sends RPCs answered on the direct reply-to queue. */
trait Producer {
  def sendTopic(routingKey: String, message: String): Unit = Broker.publish(routingKey, message)

  def sendRPC[T](routingKey: String, message: String)(implicit reads: Reads[T]): Future[T] = {
    val promise = Promise[T]()
    val channel = Broker.connection.createChannel()
    val correlationId = UUID.randomUUID().toString
    val onReply: DeliverCallback = (_: String, delivery: Delivery) =>
      if (delivery.getProperties.getCorrelationId == correlationId) {
        promise.complete(Try(Json.parse(delivery.getBody).as[T](reads)))
        Try(channel.close())
      }
    channel.basicConsume(Broker.REPLY_TO, true, onReply, (_: String) => ())
    val props = new AMQP.BasicProperties.Builder().replyTo(Broker.REPLY_TO).correlationId(correlationId).build()
    channel.basicPublish(Broker.EXCHANGE, routingKey, props, message.getBytes("UTF-8"))
    promise.future
  }
}

/** The connection to the broker, read from the setting RABBITMQ_URI, and the consumers of requests. */
object Broker {
  val EXCHANGE: String = Properties.envOrElse("RABBITMQ_EXCHANGE", "belrabex")
  val REPLY_TO = "amq.rabbitmq.reply-to"

  lazy val connection: Connection = {
    val factory = new ConnectionFactory()
    factory.setUri(Properties.envOrElse("RABBITMQ_URI", "amqp://guest:guest@localhost:5672"))
    val c = factory.newConnection()
    val ch = c.createChannel()
    ch.exchangeDeclare(EXCHANGE, "topic", true)
    ch.close()
    c
  }

  def publish(routingKey: String, message: String, props: AMQP.BasicProperties = null): Unit = {
    val channel = connection.createChannel()
    try channel.basicPublish(EXCHANGE, routingKey, props, message.getBytes("UTF-8")) finally channel.close()
  }

  /**
   * Consumes the messages of one routing key on a queue of that name; the handler gets the body and the
   * headers, and its answer goes to reply-to with the correlation id when the message asks for one.
   */
  def serve(routingKey: String)(handler: (String, Map[String, Any]) => String): Unit = {
    val channel = connection.createChannel()
    channel.queueDeclare(routingKey, false, false, false, null)
    channel.queueBind(routingKey, EXCHANGE, routingKey)
    val onMessage: DeliverCallback = (_: String, delivery: Delivery) => {
      val props = delivery.getProperties
      val headers = Option(props.getHeaders).map(_.asScala.toMap.map { case (k, v) => k -> (v: Any) }).getOrElse(Map())
      val reply = Try(handler(new String(delivery.getBody, "UTF-8"), headers)).recover {
        case e: Throwable => e.printStackTrace(); Json.obj("error" -> 500, "message" -> String.valueOf(e.getMessage)).toString
      }.get
      if (props.getReplyTo != null) {
        val replyProps = new AMQP.BasicProperties.Builder().correlationId(props.getCorrelationId).build()
        channel.basicPublish("", props.getReplyTo, replyProps, reply.getBytes("UTF-8"))
      }
    }
    channel.basicConsume(routingKey, true, onMessage, (_: String) => ())
  }
}
