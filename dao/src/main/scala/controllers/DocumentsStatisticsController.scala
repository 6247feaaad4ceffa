/*
 * Answers document-statistics requests carried as JSON messages. Each handler optionally extracts
 * one input from the message, queries or writes through the injected DocumentStatisticDao and
 * returns the result serialized as a JSON string. When parsing fails, it logs the details and
 * returns {"error":400} instead.
 */
package controllers

import javax.inject.{Inject, Singleton}

import fr.belrabex.daeau.cms.domain.input.DocumentStatisticInput
import fr.belrabex.daeau.cms.itf.DocumentStatisticDao
import play.api.libs.json._
import fr.belrabex.utils.CommonReadUtil._
import fr.belrabex.rabbitmq.util.LogUtil

@Singleton
class DocumentsStatisticsController @Inject() (implicit documentsStatisticsDao: DocumentStatisticDao, logUtil: LogUtil) {
  def getAllDocumentsStats(message : JsValue, headers : Map[String, Any], module : String, user : String) : String = {
    Json.toJson(documentsStatisticsDao.getAll).toString()
  }

  /**
   * Pulls the module name from the message body, not from the module parameter, which this handler
   * never reads.
   */
  val moduleRead: Reads[String] = (JsPath \ "module").read[String]
  def getModuleDocumentsStats(message : JsValue, headers : Map[String, Any], module : String, user : String) : String = {
    message.validate[String](moduleRead).fold(
      error => {
        // JsError.toJson lists every failing path with its messages, so the log shows which field
        // was missing or mistyped.
        logUtil.error("Can't parse json to get module:\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString()
      },
      read => Json.toJson(documentsStatisticsDao.getByModule(read)).toString()
    )
  }

  def getDocumentsStatsByLogin(message : JsValue, headers : Map[String, Any], module : String, user : String) : String = {
    message.validate[String](loginReads).fold(
      error => {
        logUtil.error("Can't parse json to get login:\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString()
      },
      read => Json.toJson(documentsStatisticsDao.getByLogin(read)).toString()
    )
  }

  def createDocumentStat(message : JsValue, headers : Map[String, Any], module : String, user : String) : String = {
    // Relies on an implicit Reads for DocumentStatisticInput being in scope, since no reader is
    // passed explicitly.
    message.validate[DocumentStatisticInput].fold(
      error => {
        logUtil.error("Can't parse json to get document stat:\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString()
      },
      read => Json.toJson(documentsStatisticsDao.create(read)).toString()
    )
  }
}
