package utils

import com.google.inject.{Guice, Injector}
import controllers._
import fr.belrabex.rabbitmq.api.Broker
import fr.belrabex.rabbitmq.api.constant.CmsRouting._
import play.api.libs.json.{JsValue, Json}

/**
 * The start of the CMS service: serves each handler of the controllers on its routing key. The body is read as JSON,
 * module and user come from the headers of those names, the answer goes back on reply-to.
 */
object Main {
  def main(args: Array[String]): Unit = serve(Guice.createInjector(new Module))

  def serve(injector: Injector): Unit = {
    val scheduler = injector.getInstance(classOf[CmsSchedulerController])
    val send = injector.getInstance(classOf[CmsSendController])
    val survey = injector.getInstance(classOf[CmsSurveyController])
    val stats = injector.getInstance(classOf[DocumentsStatisticsController])
    Seq[(String, (JsValue, Map[String, Any], String, String) => String)](
      CMS_SCHEDULER_GET -> scheduler.getCmsScheduler _,
      CMS_SCHEDULER_GET_BY_ID -> scheduler.getCmsSchedulerById _,
      CMS_SCHEDULER_GET_LAST -> scheduler.getLastCmsScheduler _,
      CMS_SEND_MULTI_ALERT -> send.sendCmsMultiAlert _,
      CMS_SEND_TEST_SMS -> send.testSms _,
      CMS_SURVEY_UPDATE_ANSWERS -> survey.updateSurveyAnswers _,
      CMS_SURVEY_GET_ID -> survey.getCMSSurveyId _,
      CMS_SURVEY_GET -> survey.getCMSSurvey _,
      CMS_SURVEY_GET_OFFLINE -> survey.getOfflineCMSSurvey _,
      CMS_SURVEY_GET_RESTRICTED -> survey.getRestrictedCMSSurvey _,
      CMS_DOCUMENT_STATS_GET_ALL -> stats.getAllDocumentsStats _,
      CMS_DOCUMENT_STATS_GET_MODULE -> stats.getModuleDocumentsStats _,
      CMS_DOCUMENT_STATS_GET_LOGIN -> stats.getDocumentsStatsByLogin _,
      CMS_DOCUMENT_STATS_CREATE -> stats.createDocumentStat _
    ).foreach { case (routingKey, handler) =>
      Broker.serve(routingKey)((body, headers) => handler(Json.parse(body), headers,
        headers.get("module").map(String.valueOf).orNull, headers.get("user").map(String.valueOf).orNull))
    }
  }
}
