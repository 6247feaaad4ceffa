package fr.belrabex.utils

import play.api.libs.json.JsValue
import play.api.libs.ws.WSClient

import scala.concurrent.Await
import scala.concurrent.duration._
import scala.util.Try

object WSUtil {
  /** Posts a JSON body with the application token; the JSON reply, or None when there is none. */
  def postAqua6BO[T](url: String, body: String)(implicit ws: WSClient): Option[JsValue] = Try {
    val request = ws.url(url).withHttpHeaders("Authorization" -> Option(System.getenv("APPLICATION_TOKEN")).getOrElse(""),
      "Content-Type" -> "application/json").post(body)
    Await.result(request, 2.minutes).json
  }.toOption
}
