/*
 * Answers JSON-encoded scheduler lookups: each handler takes an incoming JSON message plus
 * headers, module and user, and returns a JSON string built from CmsSchedulerDao results. Only the
 * by-id and last-entry handlers read the message; the list handler ignores it.
 */
package controllers

import javax.inject.{Inject, Singleton}

import fr.belrabex.daeau.cms.domain.CmsScheduler
import fr.belrabex.daeau.cms.itf.CmsSchedulerDao
import fr.belrabex.rabbitmq.api.Producer
import fr.belrabex.rabbitmq.util.LogUtil
import play.api.libs.json.{JsError, JsValue, Json}

@Singleton
class CmsSchedulerController @Inject()(cmsSchedulerDao: CmsSchedulerDao, logUtil: LogUtil) extends Producer {

	def getCmsScheduler(message: JsValue, headers: Map[String, Any], module: String, user: String): String = {
		Json.toJson(cmsSchedulerDao.getAll).toString
	}

	def getCmsSchedulerById(message: JsValue, headers: Map[String, Any], module: String, user: String): String = {
		// A message that does not match CmsScheduler.idRead is logged and answered with
		// {"error":400}; otherwise the DAO result for that id is serialized as is.
		message.validate(CmsScheduler.idRead).fold(
			errors => {
				logUtil.error("Can't get cms scheduler:\n" + JsError.toJson(errors).toString())
				Json.obj("error" -> 400).toString()
			},
			id => Json.toJson(cmsSchedulerDao.get(id)).toString
		)
	}

	def getLastCmsScheduler(message: JsValue, headers: Map[String, Any], module: String, user: String): String = {
		message.validate(CmsScheduler.idRead).fold(
			errors => {
				logUtil.error("Can't get last cms scheduler:\n" + JsError.toJson(errors).toString())
				Json.obj("error" -> 400).toString()
			},
			id => Json.toJson(cmsSchedulerDao.getLast(id)).toString
		)
	}
}
