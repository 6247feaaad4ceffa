/*
 * Reads and rewrites a borehole's manager entries in inst_forages_gestions, keyed by
 * codeinstallation and sorted by ordre, on the caller's Connection.
 */
package fr.belrabex.daeau.installation.links.borehole.management

import java.sql.Connection

import anorm._
import javax.inject.Inject

class AnormBoreholeManagementDao @Inject()() extends BoreholeManagementDao {
  override def getBoreholeManagementsWC(id: Long)(implicit c: Connection): Seq[BoreholeManagement] =
    SQL"SELECT * FROM inst_forages_gestions WHERE codeinstallation = $id ORDER BY ordre".as(BoreholeManagement.parser.*)

  /**
   * Deleting first makes the list a replacement. Only the insert counts are summed, so one manager
   * returns 1 and an empty list returns 0.
   */
  override def updateBoreholeManagementsWC(id: Long, links: Seq[BoreholeManagement])(implicit c: Connection): Int = {
    SQL"DELETE FROM inst_forages_gestions WHERE codeinstallation = $id".executeUpdate()
    links.map(l =>
      SQL"INSERT INTO inst_forages_gestions (codeinstallation, ordre, codegestionnaire, commentaire) VALUES ($id, ${l.order}, ${l.managerCode}, ${l.comment})".executeUpdate()
    ).sum
  }
}
