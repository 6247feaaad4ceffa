package fr.belrabex.daeau.installation.links.borehole.management

import java.sql.Connection

import com.google.inject.ImplementedBy

/** The managements of a borehole, by installation id. */
@ImplementedBy(classOf[AnormBoreholeManagementDao])
trait BoreholeManagementDao {
  def getBoreholeManagementsWC(id: Long)(implicit c: Connection): Seq[BoreholeManagement]
  /** Replaces the borehole's managements; returns the number inserted. */
  def updateBoreholeManagementsWC(id: Long, links: Seq[BoreholeManagement])(implicit c: Connection): Int
}
