package fr.belrabex.daeau.installation.itf.borehole

import java.sql.Connection

import com.google.inject.ImplementedBy
import fr.belrabex.daeau.installation.anorms.AnormBoreholeCommentDao
import fr.belrabex.daeau.installation.model.borehole.BoreholeComment

/** The comments of a borehole, by installation id. */
@ImplementedBy(classOf[AnormBoreholeCommentDao])
trait BoreholeCommentDao {
  def get(id: Long)(implicit c: Connection): Seq[BoreholeComment]
  /** Replaces the borehole's comments; returns the number inserted. */
  def updateAllWC(id: Long, links: Seq[BoreholeComment])(implicit c: Connection): Int
}
