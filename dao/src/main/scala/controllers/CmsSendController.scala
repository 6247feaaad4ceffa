/*
 * Sends a stored cms, or a test SMS, through email, SMS and push notification from JSON messages.
 * Each handler validates the message with a tuple Reads. It logs and returns {"error":400} on a
 * mismatch; otherwise it calls the send utilities and returns a JSON status string. A multi-alert
 * first loads the cms by id, and only then fans out to whichever channels have recipients.
 */
package controllers

import javax.inject.{Inject, Singleton}

import fr.belrabex.daeau.cms.itf.CmsDao
import fr.belrabex.rabbitmq.util.LogUtil
import fr.belrabex.utils.communication.{MailUtils, SmsUtils}
import fr.belrabex.utils.notif.NotificationsUtil
import play.api.libs.functional.syntax._
import play.api.libs.json.{JsError, JsPath, JsValue, Json, Reads}
import play.api.libs.ws.WSClient
import utils.SendUtils

@Singleton
class CmsSendController @Inject()(implicit ws: WSClient, cmsDao: CmsDao, mailUtils: MailUtils,
																	smsUtils: SmsUtils, sendUtils: SendUtils,
																	notificationsUtil: NotificationsUtil, logUtil: LogUtil) {

	/**
	 * Both fields are required strings; a missing one fails validation in testSms.
	 */
	val readTest: Reads[(String, String)] = (
		(JsPath \ "message").read[String] and
			(JsPath \ "phoneNumber").read[String]
		).tupled

	def testSms(message: JsValue, headers: Map[String, Any], module: String, user: String): String = {
		message.validate[(String, String)](readTest).fold(
			error => {
				logUtil.error("Error validate Json to send test sms :\n" + JsError.toJson(error).toString())
				Json.obj("error" -> 400).toString
			},
			tuple => {
				// The single phone number is wrapped in a Seq, and the caller's user is passed
				// along as the sender.
				val result = smsUtils.sendSms(Seq(tuple._2), tuple._1, Some(user))

				Json.obj("success" -> 200, "result" -> Json.toJson(result)).toString
			}
		)
	}

	/**
	 * Only cmsId is mandatory; every recipient list and the app name may be absent without failing
	 * validation.
	 */
	val cmsSendMultiRead: Reads[(Int, Option[Seq[String]], Option[Seq[String]], Option[Seq[String]], Option[String])] = (
		(JsPath \ "cmsId").read[Int] and
			(JsPath \ "emails").readNullable[Seq[String]] and
			(JsPath \ "phoneNumbers").readNullable[Seq[String]] and
			(JsPath \ "logins").readNullable[Seq[String]] and
			(JsPath \ "app").readNullable[String]
		).tupled

	def sendCmsMultiAlert(message: JsValue, headers: Map[String, Any], module: String, user: String): String = {
		message.validate[(Int, Option[Seq[String]], Option[Seq[String]], Option[Seq[String]], Option[String])](cmsSendMultiRead).fold(
			error => {
				logUtil.error("Error validate Json to send cms :\n" + JsError.toJson(error).toString())
				Json.obj("error" -> 400).toString
			},
			tuple => {
				val cmsId = tuple._1
				val emails = tuple._2
				val phoneNumbers = tuple._3
				val logins = tuple._4
				val app = tuple._5

				cmsDao.get(cmsId) match {
					case Some(cms) =>
						if(emails.isDefined && emails.get.nonEmpty)
							// The attachment is the path of the last cms document, or None when
							// the cms has no documents.
							mailUtils.sendMail(emails.get, cms.title, sendUtils.getCmsEmailToSend(cms),
								if(cms.cmsDocument.nonEmpty) cms.cmsDocument.last.path else None, Some(user), Some(cmsId))

						if(phoneNumbers.isDefined && phoneNumbers.get.nonEmpty)
							// For example, title "Alert" with no subtitle gives the text "[Alert]
							// ".
							smsUtils.sendSms(phoneNumbers.get, "[" + cms.title + "] " + cms.subtitle.getOrElse(""), Some(user), Some(cmsId))

						// Notifications need an app as well as logins; the body falls back from
						// subtitle to comment to an empty string.
						if(logins.isDefined && logins.get.nonEmpty && app.isDefined)
							notificationsUtil.sendNotif(Some(cms.title), Some(cms.subtitle.getOrElse(cms.comment.getOrElse(""))), logins, app.get)

						// Returns 200 once the cms is found, without looking at what the send
						// calls returned.
						Json.obj("success" -> 200).toString

					case None =>
						logUtil.error("Error sending cms, cms not found : " + cmsId)
						// An unknown cmsId sends nothing on any channel.
						Json.obj("error" -> 404).toString
				}
			}
		)
	}
}
