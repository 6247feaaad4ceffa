package fr.belrabex.daeau.installation.links.borehole.civilGen

import java.sql.Connection

import com.google.inject.ImplementedBy

/** The civil engineering works of a borehole, by installation id. */
@ImplementedBy(classOf[AnormBoreholeCivilEngDao])
trait BoreholeCivilEngDao {
  def getBoreholeCivilEngsWC(id: Long)(implicit c: Connection): Seq[BoreholeCivilEng]
  /** Replaces the borehole's civil engineering works; returns the number inserted. */
  def updateBoreholeCivilEngsWC(id: Long, links: Seq[BoreholeCivilEng])(implicit c: Connection): Int
}
