/*
 * Reads and rewrites a borehole's drilling sections in inst_forages_forations, keyed by
 * codeinstallation and sorted by ordre, on the caller's Connection.
 */
package fr.belrabex.daeau.installation.anorms

import java.sql.Connection

import anorm._
import fr.belrabex.daeau.installation.itf.borehole.DrillingDao
import fr.belrabex.daeau.installation.model.borehole.Drilling
import javax.inject.Inject

class AnormDrillingDao @Inject()() extends DrillingDao {
  override def get(id: Long)(implicit c: Connection): Seq[Drilling] =
    SQL"SELECT * FROM inst_forages_forations WHERE codeinstallation = $id ORDER BY ordre".as(Drilling.parser.*)

  /**
   * Deleting first makes the list a replacement. The sum counts inserts only, so three sections
   * return 3, and a None depth or diameter is bound as NULL.
   */
  override def updateAllWC(id: Long, links: Seq[Drilling])(implicit c: Connection): Int = {
    SQL"DELETE FROM inst_forages_forations WHERE codeinstallation = $id".executeUpdate()
    links.map(l =>
      SQL"INSERT INTO inst_forages_forations (codeinstallation, ordre, profondeurdebut, profondeurfin, diametre) VALUES ($id, ${l.order}, ${l.startDepth}, ${l.endDepth}, ${l.diameter})".executeUpdate()
    ).sum
  }
}
