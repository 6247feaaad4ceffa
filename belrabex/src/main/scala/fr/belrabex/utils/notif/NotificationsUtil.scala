package fr.belrabex.utils.notif

import javax.inject.Inject

import fr.belrabex.rabbitmq.api.constant.NotificationRouting
import fr.belrabex.rabbitmq.util.RabbitMQUtil
import play.api.libs.json.Json

/** Push notifications to the users of an app: one message on the notification topic. */
class NotificationsUtil @Inject()(rabbitMQUtil: RabbitMQUtil) {
  def sendNotif(title: Option[String], body: Option[String], logins: Option[Seq[String]], app: String): Unit =
    rabbitMQUtil.sendTopic(NotificationRouting.NOTIFICATION_SEND,
      Json.obj("title" -> title, "body" -> body, "logins" -> logins, "app" -> app).toString)
}
