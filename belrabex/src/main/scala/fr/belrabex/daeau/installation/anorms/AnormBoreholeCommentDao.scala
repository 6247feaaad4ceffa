/*
 * Reads and rewrites a borehole's ordered comments in inst_forages_commentaires, keyed by
 * codeinstallation, on the caller's Connection.
 */
package fr.belrabex.daeau.installation.anorms

import java.sql.Connection

import anorm._
import fr.belrabex.daeau.installation.itf.borehole.BoreholeCommentDao
import fr.belrabex.daeau.installation.model.borehole.BoreholeComment
import javax.inject.Inject

class AnormBoreholeCommentDao @Inject()() extends BoreholeCommentDao {
  override def get(id: Long)(implicit c: Connection): Seq[BoreholeComment] =
    SQL"SELECT * FROM inst_forages_commentaires WHERE codeinstallation = $id ORDER BY ordre".as(BoreholeComment.parser.*)

  /**
   * Deleting first makes the list a replacement. Only the insert counts are summed, so two
   * comments give 2, and an empty list gives 0 and leaves no rows for the id.
   */
  override def updateAllWC(id: Long, links: Seq[BoreholeComment])(implicit c: Connection): Int = {
    SQL"DELETE FROM inst_forages_commentaires WHERE codeinstallation = $id".executeUpdate()
    links.map(l =>
      SQL"INSERT INTO inst_forages_commentaires (codeinstallation, ordre, commentaire) VALUES ($id, ${l.order}, ${l.comment})".executeUpdate()
    ).sum
  }
}
