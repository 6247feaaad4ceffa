package fr.belrabex.daeau.installation.itf.borehole

import java.sql.Connection

import com.google.inject.ImplementedBy
import fr.belrabex.daeau.installation.anorms.AnormDrillingDao
import fr.belrabex.daeau.installation.model.borehole.Drilling

/** The drillings of a borehole, by installation id. */
@ImplementedBy(classOf[AnormDrillingDao])
trait DrillingDao {
  def get(id: Long)(implicit c: Connection): Seq[Drilling]
  /** Replaces the borehole's drillings; returns the number inserted. */
  def updateAllWC(id: Long, links: Seq[Drilling])(implicit c: Connection): Int
}
