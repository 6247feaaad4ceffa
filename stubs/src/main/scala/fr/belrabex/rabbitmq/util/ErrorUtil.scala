// Stand-in: replacement of the maker's messaging library (fr.belrabex.rabbitmq.util.ErrorUtil).
package fr.belrabex.rabbitmq.util

import play.api.libs.json.Json

object ErrorUtil {
  def getJsonError(logUtil: LogUtil, message: String): String = {
    logUtil.error(message)
    Json.obj("error" -> 400, "message" -> message).toString
  }
}
