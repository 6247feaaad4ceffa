/*
 * Reads scheduling rows from cms_planifications. Each method opens its own connection and maps
 * rows through CmsScheduler.parser, which reads by column name, so SELECT * works and any extra
 * columns are ignored.
 */
package fr.belrabex.daeau.cms.anorms

import javax.inject.Inject

import anorm._
import fr.belrabex.daeau.cms.domain.CmsScheduler
import fr.belrabex.daeau.cms.itf.CmsSchedulerDao
import play.api.db.Database

class AnormCmsSchedulerDao @Inject()(database: Database) extends CmsSchedulerDao {
  override def getAll: Seq[CmsScheduler] = database.withConnection { implicit c =>
    // Ordering by id keeps the list order stable between calls.
    SQL"SELECT * FROM cms_planifications ORDER BY id".as(CmsScheduler.parser.*)
  }

  override def get(id: Int): Option[CmsScheduler] = database.withConnection { implicit c =>
    SQL"SELECT * FROM cms_planifications WHERE id = $id".as(CmsScheduler.parser.singleOpt)
  }

  override def getLast(cmsId: Int): Option[CmsScheduler] = database.withConnection { implicit c =>
    // Schedules on the same dateplanification are ranked by the higher id. LIMIT 1 means singleOpt
    // never sees more than one row, and a cms without schedules gives None.
    SQL"""SELECT * FROM cms_planifications WHERE idcms = $cmsId
          ORDER BY dateplanification DESC, id DESC LIMIT 1""".as(CmsScheduler.parser.singleOpt)
  }
}
