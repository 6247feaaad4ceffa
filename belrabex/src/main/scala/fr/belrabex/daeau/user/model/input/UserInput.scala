/*
 * Models a user record sent as JSON input: one required login, with every other field optional or
 * defaulted. The companion object supplies a JSON format for the class and a reader for update
 * requests that pair an update login with a nested user object.
 */
package fr.belrabex.daeau.user.model.input

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import fr.belrabex.utils.DateTimeFormatUtil._
import org.joda.time.DateTime
import play.api.libs.functional.syntax._
import play.api.libs.json._

/**
 * Has 25 fields, more than the 22-element tuples that Play's functional builders can combine, so
 * the format below is derived with Jsonx rather than built by hand.
 */
case class UserInput(login: String,
                     isAdmin: Option[String] = None,
                     contributorCode: Option[Double] = None,
                     metadata: Option[String] = None,
                     piezoFilter: Option[String] = None,
                     qualitoFilter: Option[String] = None,
                     pluvioFilter: Option[String] = None,
                     hydroFilter: Option[String] = None,
                     contactCode: Option[Double] = None,
                     token: Option[String] = None,
                     labo: Option[String] = None,
                     startDate: Option[DateTime] = None,
                     endDate: Option[DateTime] = None,
                     resetPassword: Option[String] = None,
                     updateDate: Option[DateTime] = None,
                     loginMaj: Option[String] = None,
                     contactName: String = "",
                     contactEmail: Option[String] = None,
                     contactTel: Option[String] = None,
                     contactMobile: Option[String] = None,
                     consultant: Option[String] = None,
                     connexionAttempts: Option[Int] = None,
                     isApplicative: Option[Boolean] = None,
                     passwordHash: Option[String] = None,
                     townCode: Option[String] = None
                    ) {
}

object UserInput {
  /**
   * Reads and writes every field under its own name as the key.
   */
  implicit val format: Format[UserInput] = Jsonx.formatCaseClass[UserInput]

  /**
   * Needs both keys at the top level. If either is missing or mistyped, the result is a JsError.
   * The "user" value is parsed with the format above. For example, an "updateLogin" of "admin"
   * gives the pair ("admin", user).
   */
  val userUpdateRead: Reads[(String, UserInput)] = (
      (JsPath \ "updateLogin").read[String] and
      (JsPath \ "user").read[UserInput]
    ).tupled
}
