package fr.belrabex.daeau.cms.itf

import com.google.inject.ImplementedBy
import fr.belrabex.daeau.cms.anorms.AnormCmsSurveyDao
import fr.belrabex.daeau.cms.domain.output.CmsOutput
import fr.belrabex.daeau.cms.domain.survey.answer.CmsSurveyAnswerInput
import org.joda.time.DateTime

/** A survey is a cms (same id) with a period, an offline flag and the installations it is restricted to. */
@ImplementedBy(classOf[AnormCmsSurveyDao])
trait CmsSurveyDao {
  /** Replaces the answers of the installation's visit; returns the number of answers written. */
  def update(idSurvey: Long, idInstallation: Long, visitDate: DateTime, answers: Seq[CmsSurveyAnswerInput]): Int
  /** The id of the survey whose period holds the visit date (the latest started). */
  def getCMSVisitSurvey(visitDate: DateTime): Option[Long]
  def getCMSSurvey(id: Long): Option[CmsOutput]
  def getOfflineCMSSurveys: Seq[CmsOutput]
  /** The survey, when it is restricted to this installation. */
  def getRestrictedCMSSurvey(idSurvey: Long, idInstallation: Long): Option[CmsOutput]
}
