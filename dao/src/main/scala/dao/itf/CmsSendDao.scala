/*
 * Reads CMS send logs, all or one by id; Guice defaults to AnormCmsSendDao.
 */
package dao.itf

import com.google.inject.ImplementedBy
import dao.AnormCmsSendDao
import fr.belrabex.daeau.log.model.CmsSendLog

@ImplementedBy(classOf[AnormCmsSendDao])
trait CmsSendDao {
  def getAll: Seq[CmsSendLog]
  def findById(id:Int): Option[CmsSendLog]
}
