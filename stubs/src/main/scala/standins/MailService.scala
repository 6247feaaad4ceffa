// Stand-in for the mail service, which can't be had: consumes MAIL_SEND and, instead of mailing, writes each
// mail as a file (headers, blank line, body) into the outbox folder of the setting MAIL_OUTBOX.
package standins

import java.nio.charset.StandardCharsets
import java.nio.file.{Files, Paths}
import java.util.concurrent.atomic.AtomicLong

import fr.belrabex.rabbitmq.api.Broker
import fr.belrabex.rabbitmq.api.constant.MailRouting
import play.api.libs.json.Json

import scala.util.Properties

object MailService {
  val outbox: String = Properties.envOrElse("MAIL_OUTBOX", "/tmp/belrabex-outbox")
  private val counter = new AtomicLong()

  def start(): Unit = {
    Files.createDirectories(Paths.get(outbox))
    Broker.serve(MailRouting.MAIL_SEND) { (body, _) =>
      val mail = Json.parse(body)
      def field(name: String) = (mail \ name).asOpt[String].getOrElse("")
      val text = s"From: ${field("from")}\nTo: ${field("to")}\nSubject: ${field("subject")}\n" +
        s"Content-Type: text/${if ((mail \ "isHtml").asOpt[Boolean].contains(true)) "html" else "plain"}; charset=UTF-8\n" +
        (mail \ "attach").asOpt[String].map(a => s"X-Attachment: $a\n").getOrElse("") + "\n" + field("message") + "\n"
      val name = s"${System.currentTimeMillis()}-${counter.incrementAndGet()}-${field("to").replaceAll("[^\\w.@-]", "_")}.eml"
      Files.write(Paths.get(outbox, name), text.getBytes(StandardCharsets.UTF_8))
      ""
    }
  }
}
