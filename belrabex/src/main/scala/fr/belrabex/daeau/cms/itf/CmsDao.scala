package fr.belrabex.daeau.cms.itf

import java.sql.Connection

import com.google.inject.ImplementedBy
import fr.belrabex.daeau.cms.anorms.AnormCmsDao
import fr.belrabex.daeau.cms.domain.CmsDocument
import fr.belrabex.daeau.cms.domain.input.CmsInput
import fr.belrabex.daeau.cms.domain.output.CmsOutput

@ImplementedBy(classOf[AnormCmsDao])
trait CmsDao {
  def get(id: Int): Option[CmsOutput]
  def getWC(id: Int)(implicit c: Connection): Option[CmsOutput]
  /** Returns (the number of documents inserted, the id of the new cms). */
  def createWithDocument(cms: CmsInput, documents: Seq[CmsDocument])(implicit c: Connection): (Int, Int)
}
