/*
 * Contract for reading cms schedules: all of them, one by id, or the latest of one cms. Guice
 * binds it to AnormCmsSchedulerDao by default.
 */
package fr.belrabex.daeau.cms.itf

import com.google.inject.ImplementedBy
import fr.belrabex.daeau.cms.anorms.AnormCmsSchedulerDao
import fr.belrabex.daeau.cms.domain.CmsScheduler

@ImplementedBy(classOf[AnormCmsSchedulerDao])
trait CmsSchedulerDao {
  def getAll: Seq[CmsScheduler]
  def get(id: Int): Option[CmsScheduler]
  /** The latest scheduling of the cms cmsId. */
  def getLast(cmsId: Int): Option[CmsScheduler]
}
