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

object CmsRouting {
  val CMS_SCHEDULER_GET = "cms.scheduler.get"
  val CMS_SCHEDULER_GET_BY_ID = "cms.scheduler.get.id"
  val CMS_SCHEDULER_GET_LAST = "cms.scheduler.get.last"
  val CMS_SEND_MULTI_ALERT = "cms.send.multialert"
  val CMS_SEND_TEST_SMS = "cms.send.testsms"
  val CMS_SURVEY_UPDATE_ANSWERS = "cms.survey.answers.update"
  val CMS_SURVEY_GET_ID = "cms.survey.get.id"
  val CMS_SURVEY_GET = "cms.survey.get"
  val CMS_SURVEY_GET_OFFLINE = "cms.survey.get.offline"
  val CMS_SURVEY_GET_RESTRICTED = "cms.survey.get.restricted"
  val CMS_DOCUMENT_STATS_GET_ALL = "cms.document.stats.get.all"
  val CMS_DOCUMENT_STATS_GET_MODULE = "cms.document.stats.get.module"
  val CMS_DOCUMENT_STATS_GET_LOGIN = "cms.document.stats.get.login"
  val CMS_DOCUMENT_STATS_CREATE = "cms.document.stats.create"
}
