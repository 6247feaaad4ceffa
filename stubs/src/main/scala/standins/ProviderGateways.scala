// Stand-in for the provider gateways, which can't be had (backoffice ClickSend mail/SMS, sendEthic mail/SMS,
// smsFactor SMS): answers their paths over HTTP on localhost, port of the setting STANDINS_PORT. ClickSend sends
// echo the contacts "Queued" with an id; a later status lookup of the same account and period says "Delivered".
// Every request received is kept in `received` (path with query, JSON body) for whoever wants to look.
package standins

import java.net.{InetSocketAddress, URLDecoder}
import java.nio.charset.StandardCharsets
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicInteger

import com.sun.net.httpserver.{HttpExchange, HttpServer}
import fr.belrabex.daeau.referentials.contact.{SendContact, SendContactWithStatus}
import fr.belrabex.utils.communication.{MailClickSendStatus, SmsClickSendStatus}
import org.joda.time.DateTime
import play.api.libs.json.{JsNull, JsValue, Json}

import scala.collection.JavaConverters._
import scala.util.{Properties, Try}

object ProviderGateways {
  val port: Int = Properties.envOrElse("STANDINS_PORT", "18089").toInt
  val received = new ConcurrentLinkedQueue[(String, JsValue)]()

  private case class Sent(channel: String, userName: String, date: DateTime, contactIds: Seq[Int])
  private val sent = new ConcurrentLinkedQueue[Sent]()
  private val ids = new AtomicInteger()

  def start(): Unit = {
    val server = HttpServer.create(new InetSocketAddress("localhost", port), 0)
    server.createContext("/services/", (exchange: HttpExchange) => {
      val path = exchange.getRequestURI.getPath
      val query = Option(exchange.getRequestURI.getRawQuery).getOrElse("").split("&").filter(_.contains("="))
        .map(_.split("=", 2)).map(kv => kv(0) -> URLDecoder.decode(kv(1), "UTF-8")).toMap
      val text = new String(exchange.getRequestBody.readAllBytes(), StandardCharsets.UTF_8)
      val body = Try(Json.parse(text)).getOrElse(JsNull)
      received.add((path + Option(exchange.getRequestURI.getRawQuery).map("?" + _).getOrElse(""), body))
      val (code, reply) = Try(answer(path, query, body)).recover { case e => (400, Json.obj("status" -> 400, "error" -> e.toString)) }.get
      val bytes = reply.toString.getBytes(StandardCharsets.UTF_8)
      exchange.getResponseHeaders.add("Content-Type", "application/json")
      exchange.sendResponseHeaders(code, bytes.length)
      exchange.getResponseBody.write(bytes)
      exchange.close()
    })
    server.start()
  }

  private def answer(path: String, query: Map[String, String], body: JsValue): (Int, JsValue) = path match {
    case "/services/mail/clickSend" => (200, clickSend("mail", body))
    case "/services/sms/clickSend" => (200, clickSend("sms", body))
    case "/services/mail/clickSend/status" =>
      (200, Json.toJson(lookup("mail", query).map(id => MailClickSendStatus(Some(DateTime.now()), "Delivered", Some(id)))))
    case "/services/sms/clickSend/status" =>
      (200, Json.toJson(lookup("sms", query).map(id => SmsClickSendStatus(DateTime.now(), "Delivered", "201", "Delivered", id))))
    case "/services/mail/createOperationAndLauchSendEthic" | "/services/sms/createOperationAndLauchSendEthic" =>
      (200, Json.obj("status" -> 200, "name" -> (body \ "infosOperation" \ "name").asOpt[String],
        "nbContacts" -> (body \ "infosOperation" \ "listContacts").asOpt[Seq[String]].map(_.size)))
    case "/services/sms" if query.get("api").contains("smsFactor") =>
      val number = (body \ "message" \ "number").asOpt[String].filter(_.nonEmpty)
      (200, Json.obj("status" -> (if (number.isDefined) 200 else 400), "number" -> number))
    case _ => (404, Json.obj("status" -> 404))
  }

  /** The contacts of a ClickSend send, echoed "Queued" with a provider contact id and a group id. */
  private def clickSend(channel: String, body: JsValue): JsValue = {
    val date = DateTime.now()
    val group = ids.incrementAndGet()
    val contacts = (body \ "contacts").as[Seq[SendContact]].map(c => SendContactWithStatus(c.id, c.firstName, c.lastName,
      c.phoneNumber, c.email, Some(ids.incrementAndGet()), Some(group), Some("Queued")))
    sent.add(Sent(channel, (body \ "userName").asOpt[String].getOrElse(""), date, contacts.flatMap(_.apiContactId)))
    Json.obj("scheduledDate" -> date.getMillis, "contacts" -> contacts)
  }

  /** Provider ids of the contacts sent on that channel by that account between startDate and endDate. */
  private def lookup(channel: String, query: Map[String, String]): Seq[Int] = {
    val (start, end) = (query("startDate").toLong, query("endDate").toLong)
    sent.asScala.toSeq.filter(s => s.channel == channel && s.userName == query.getOrElse("userName", "") &&
      s.date.getMillis >= start && s.date.getMillis <= end).flatMap(_.contactIds)
  }
}
