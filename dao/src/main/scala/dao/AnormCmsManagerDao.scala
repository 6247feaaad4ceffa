/*
 * Duplicates a CMS entry with its station, obstacle and tide gauge rows in one transaction and
 * returns the copy's id.
 */
package dao

import javax.inject.Inject

import dao.itf.CmsManagerDao
import fr.belrabex.daeau.cms.domain._
import fr.belrabex.daeau.cms.domain.input.CmsInput
import fr.belrabex.daeau.cms.itf.{CmsDao => CoreCmsDao}
import play.api.db.Database

class AnormCmsManagerDao @Inject()(implicit database:Database, cmsDao : CoreCmsDao,
                                   cmsNewslettersDao : AnormCmsNewslettersDao) extends CmsManagerDao {
  override def duplicateCms(idCms: Int): Int = database.withTransaction( implicit  c => {
    val newId = cmsDao.getWC(idCms) match {
      // Copies the source with " (copie)" appended to the title, plus its document if any; the
      // second tuple element becomes the new id.
      case Some(cms) => cmsDao.createWithDocument(new CmsInput(cms, cms.title + " (copie)"), cms.cmsDocument.map(doc => new CmsDocument(doc)))._2
      // The exception rolls back the transaction, so an unknown id writes nothing.
      case None => throw new Exception(s"duplicated cms $idCms not found")
    }

    cmsNewslettersDao.getCmsStations(idCms).foreach(station => cmsNewslettersDao.insertCmsStation(station.copy(cmsId = newId), "duplicate"))
    cmsNewslettersDao.getCmsObstacles(idCms).foreach(obstacle => cmsNewslettersDao.insertCmsObstacle(obstacle.copy(cmsId = newId)))
    cmsNewslettersDao.getCmsTideGauges(idCms).foreach(tideGauge => cmsNewslettersDao.insertCmsTideGauge(tideGauge.copy(cmsId = newId)))
    newId
  })
}
