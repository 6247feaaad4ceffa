/*
 * Reads and creates cms entries together with their attached documents, stored in the cms and
 * cms_documents tables. get opens a connection and delegates to getWC. getWC loads the cms row,
 * then loads its documents with a second query on the same connection. createWithDocument inserts
 * the cms row first, so that its generated id can be written into each document row.
 */
package fr.belrabex.daeau.cms.anorms

import java.sql.Connection
import javax.inject.Inject

import anorm._
import fr.belrabex.daeau.cms.domain.CmsDocument
import fr.belrabex.daeau.cms.domain.input.CmsInput
import fr.belrabex.daeau.cms.domain.output.CmsOutput
import fr.belrabex.daeau.cms.itf.CmsDao
import play.api.db.Database

class AnormCmsDao @Inject()(database: Database) extends CmsDao {
  override def get(id: Int): Option[CmsOutput] = database.withConnection { implicit c => getWC(id) }

  /** The documents come in the order they were inserted. */
  override def getWC(id: Int)(implicit c: Connection): Option[CmsOutput] =
    // When the cms row is missing the result is None and cms_documents is never queried; otherwise
    // copy fills cmsDocument, which the parser leaves empty.
    SQL"SELECT id, titre, soustitre, commentaire FROM cms WHERE id = $id".as(CmsOutput.parser.singleOpt).map(cms =>
      cms.copy(cmsDocument = SQL"SELECT nom, chemin FROM cms_documents WHERE idcms = $id ORDER BY id".as(CmsDocument.parser.*)))

  /**
   * Opens no transaction of its own, so whether the cms row and its documents are written together
   * depends on the caller's connection.
   */
  override def createWithDocument(cms: CmsInput, documents: Seq[CmsDocument])(implicit c: Connection): (Int, Int) = {
    // RETURNING id hands back the generated key, and single requires exactly one row. The result
    // pairs the count of document rows with that id, for example (3, id) for three documents or
    // (0, id) for none.
    val id = SQL"""INSERT INTO cms(titre, soustitre, commentaire) VALUES (${cms.title}, ${cms.subtitle}, ${cms.comment})
                   RETURNING id""".as(SqlParser.scalar[Int].single)
    (documents.map(document =>
      SQL"INSERT INTO cms_documents(idcms, nom, chemin) VALUES ($id, ${document.name}, ${document.path})".executeUpdate()
    ).sum, id)
  }
}
