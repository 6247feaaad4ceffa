/*
 * Declares CMS duplication; Guice binds it to AnormCmsManagerDao by default.
 */
package dao.itf

import com.google.inject.ImplementedBy
import dao.AnormCmsManagerDao

@ImplementedBy(classOf[AnormCmsManagerDao])
trait CmsManagerDao {
  def duplicateCms(idCms: Int): Int
}
