// Stand-in: routing keys of the maker's messaging library (fr.belrabex.rabbitmq.api.constant).
package fr.belrabex.rabbitmq.api.constant

object AuthorizationRouting {
  val AUTHORIZATION_LICENCE_GET = "authorization.licence.get"
}

object IntegrationEngineRouting {
  val INTEGRATION_IMPORT_MEASURES = "integration.import.measures"
}

object MailRouting {
  val MAIL_SEND = "mail.send"
}

object UserRouting {
  val USER_STAT_AQUAPARC = "user.stat.aquaparc"
}

object JobRouting {
  val JOB_LOG = "job.log"
}

object IAEauRouting {
  val IAEAU_CALL = "iaeau.call"
}

object NotificationRouting {
  val NOTIFICATION_SEND = "notification.send"
}
