/*
 * Reads and rewrites a borehole's civil engineering entries in inst_forages_genie_civil, keyed by
 * codeinstallation and sorted by ordre, on the caller's Connection.
 */
package fr.belrabex.daeau.installation.links.borehole.civilGen

import java.sql.Connection

import anorm._
import javax.inject.Inject

class AnormBoreholeCivilEngDao @Inject()() extends BoreholeCivilEngDao {
  override def getBoreholeCivilEngsWC(id: Long)(implicit c: Connection): Seq[BoreholeCivilEng] =
    SQL"SELECT * FROM inst_forages_genie_civil WHERE codeinstallation = $id ORDER BY ordre".as(BoreholeCivilEng.parser.*)

  /**
   * Deleting first makes the list a replacement. Only the insert counts are summed, so two entries
   * return 2 and an empty list returns 0.
   */
  override def updateBoreholeCivilEngsWC(id: Long, links: Seq[BoreholeCivilEng])(implicit c: Connection): Int = {
    SQL"DELETE FROM inst_forages_genie_civil WHERE codeinstallation = $id".executeUpdate()
    links.map(l =>
      SQL"INSERT INTO inst_forages_genie_civil (codeinstallation, ordre, codegeniecivil, commentaire) VALUES ($id, ${l.order}, ${l.civilEngCode}, ${l.comment})".executeUpdate()
    ).sum
  }
}
