/*
 * Stores survey answers and looks up surveys; a survey row in cms_enquetes shares its idcms with a
 * cms entry. Each lookup first finds a matching survey id, then passes it to the injected
 * CmsDao.getWC on the same implicit connection, which loads the cms content and its documents
 * without opening another connection. update replaces all answers of one visit inside a single
 * transaction.
 */
package fr.belrabex.daeau.cms.anorms

import javax.inject.Inject

import anorm.SqlParser.scalar
import anorm._
import fr.belrabex.daeau.cms.domain.output.CmsOutput
import fr.belrabex.daeau.cms.domain.survey.answer.CmsSurveyAnswerInput
import fr.belrabex.daeau.cms.itf.{CmsDao, CmsSurveyDao}
import org.joda.time.DateTime
import play.api.db.Database

class AnormCmsSurveyDao @Inject()(database: Database, cmsDao: CmsDao) extends CmsSurveyDao {
  override def update(idSurvey: Long, idInstallation: Long, visitDate: DateTime, answers: Seq[CmsSurveyAnswerInput]): Int =
    database.withTransaction { implicit c =>
      // The delete comes before the inserts inside withTransaction, so the replacement is
      // all-or-nothing: if any insert throws, the delete is rolled back too. An empty answers list
      // clears the visit and returns 0.
      SQL"""DELETE FROM cms_enquetes_reponses
            WHERE idcms = $idSurvey AND idinstallation = $idInstallation AND datevisite = ${visitDate.toDate}""".executeUpdate()
      // The sum counts the rows inserted, so three answers give 3.
      answers.map(answer =>
        SQL"""INSERT INTO cms_enquetes_reponses(idcms, idinstallation, datevisite, idquestion, reponse)
              VALUES ($idSurvey, $idInstallation, ${visitDate.toDate}, ${answer.idQuestion}, ${answer.answer})""".executeUpdate()
      ).sum
    }

  override def getCMSVisitSurvey(visitDate: DateTime): Option[Long] = database.withConnection { implicit c =>
    // Both bounds are inclusive, and a null datefin leaves a period open-ended. When several
    // periods contain the date, the one with the latest datedebut wins. Example: periods starting
    // in January (open) and in March (open) both contain a visit in April, and the March one is
    // returned.
    SQL"""SELECT idcms FROM cms_enquetes
          WHERE datedebut <= ${visitDate.toDate} AND (datefin IS NULL OR datefin >= ${visitDate.toDate})
          ORDER BY datedebut DESC LIMIT 1""".as(scalar[Long].singleOpt)
  }

  override def getCMSSurvey(id: Long): Option[CmsOutput] = database.withConnection { implicit c =>
    // The Long id is bound into the query, but idcms is read back as Int to suit CmsDao.getWC;
    // when no survey row exists, the result is None.
    SQL"SELECT idcms FROM cms_enquetes WHERE idcms = $id".as(scalar[Int].singleOpt).flatMap(cmsDao.getWC)
  }

  override def getOfflineCMSSurveys: Seq[CmsOutput] = database.withConnection { implicit c =>
    // horsligne is used directly as a boolean condition. Ids whose cms row is missing are silently
    // dropped by flatMap rather than failing the list.
    SQL"SELECT idcms FROM cms_enquetes WHERE horsligne ORDER BY idcms".as(scalar[Int].*).flatMap(cmsDao.getWC)
  }

  override def getRestrictedCMSSurvey(idSurvey: Long, idInstallation: Long): Option[CmsOutput] =
    database.withConnection { implicit c =>
      // DISTINCT collapses duplicate installation links so that singleOpt sees a single row. The
      // result is None when the survey is not linked to this installation.
      SQL"""SELECT DISTINCT idcms FROM cms_enquetes_installations
            WHERE idcms = $idSurvey AND idinstallation = $idInstallation""".as(scalar[Int].singleOpt).flatMap(cmsDao.getWC)
    }
}
