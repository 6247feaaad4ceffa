/*
 * Serves survey requests that arrive as JSON messages. Each handler validates the message with a
 * Reads, calls the injected CmsSurveyDao and returns the DAO result serialized as a JSON string. A
 * validation failure is not thrown; it becomes the string built by ErrorUtil.getJsonError.
 */
package controllers

import javax.inject.{Inject, Singleton}

import fr.belrabex.daeau.cms.domain.survey.answer.CmsSurveyAnswerInput._
import fr.belrabex.daeau.cms.itf.CmsSurveyDao
import fr.belrabex.rabbitmq.util.{ErrorUtil, LogUtil}
import org.joda.time.DateTime
import play.api.libs.json._
import fr.belrabex.utils.CommonReadUtil._
import fr.belrabex.utils.DateTimeFormatUtil
import play.api.libs.functional.syntax._

@Singleton
class CmsSurveyController @Inject() (implicit cmsSurveyDao: CmsSurveyDao,
                                     logUtil: LogUtil) {

  def updateSurveyAnswers(message: JsValue, headers: Map[String, Any], module: String, user: String): String ={
    // The four tuple parts go to update positionally, so the imported updateParametersRead must
    // yield them in the DAO's parameter order.
    message.validate(updateParametersRead).fold(
      error => ErrorUtil.getJsonError(logUtil, "Can't validate parameters for update answers : " + error),
      params => Json.toJson(
        cmsSurveyDao.update(params._1, params._2, params._3, params._4)
      ).toString()
    )
  }

  /**
   * Reads only the visitDate field, parsed with the shared datetimeFormat pattern; a missing field
   * or another format gives a JsError.
   */
  val visitDateReads: Reads[DateTime] = (__ \ "visitDate").read[DateTime](DateTimeFormatUtil.datetimeFormat)
  def getCMSSurveyId(message: JsValue, headers: Map[String, Any], module: String, user: String): String = {
    message.validate[DateTime](visitDateReads).fold(
      error => ErrorUtil.getJsonError(logUtil, "Can't validate parameters for update answers : " + error),
      visitDate => Json.obj("idSurvey" -> cmsSurveyDao.getCMSVisitSurvey(visitDate)).toString()
    )
  }

  def getCMSSurvey(message: JsValue, headers: Map[String, Any], module: String, user: String): String = {
    message.validate(idReads).fold(
      error => ErrorUtil.getJsonError(logUtil, "Can't validate parameters for update answers : " + error),
      id => Json.toJson(
        cmsSurveyDao.getCMSSurvey(id)
      ).toString()
    )
  }

  /**
   * The message is ignored, so this handler cannot fail validation; it serializes whatever offline
   * surveys the DAO returns.
   */
  def getOfflineCMSSurvey(message: JsValue, headers: Map[String, Any], module: String, user: String): String = {
    Json.toJson(
      cmsSurveyDao.getOfflineCMSSurveys
    ).toString()
  }

  /**
   * Both fields are required Longs, giving (idSurvey, idInstallation), the order in which
   * getRestrictedCMSSurvey hands them to the DAO.
   */
  val idSurveyAndInstallationReads: Reads[(Long, Long)] = (
    (__ \ "idSurvey").read[Long] and
      (__ \ "idInstallation").read[Long]
    ).tupled
  def getRestrictedCMSSurvey(message: JsValue, headers: Map[String, Any], module: String, user: String): String = {
    message.validate[(Long, Long)](idSurveyAndInstallationReads).fold(
      error => ErrorUtil.getJsonError(logUtil, "Can't validate parameters for update answers : " + error),
      params => Json.toJson(
        cmsSurveyDao.getRestrictedCMSSurvey(params._1, params._2)
      ).toString()
    )
  }
}
