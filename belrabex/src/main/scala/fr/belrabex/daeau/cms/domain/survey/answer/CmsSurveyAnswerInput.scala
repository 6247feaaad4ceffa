package fr.belrabex.daeau.cms.domain.survey.answer

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import fr.belrabex.utils.DateTimeFormatUtil
import org.joda.time.DateTime
import play.api.libs.functional.syntax._
import play.api.libs.json.{Format, Reads, __}

/** The answer to one question of a survey. */
case class CmsSurveyAnswerInput(idQuestion: Int, answer: Option[String])

object CmsSurveyAnswerInput {
  implicit val format: Format[CmsSurveyAnswerInput] = Jsonx.formatCaseClass[CmsSurveyAnswerInput]

  /** (idSurvey, idInstallation, visitDate, answers): the answers of one visit of an installation. */
  val updateParametersRead: Reads[(Long, Long, DateTime, Seq[CmsSurveyAnswerInput])] = (
    (__ \ "idSurvey").read[Long] and
      (__ \ "idInstallation").read[Long] and
      (__ \ "visitDate").read[DateTime](DateTimeFormatUtil.datetimeFormat) and
      (__ \ "answers").read[Seq[CmsSurveyAnswerInput]]
    ).tupled
}
