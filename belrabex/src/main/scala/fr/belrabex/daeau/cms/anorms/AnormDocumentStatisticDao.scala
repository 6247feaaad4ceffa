/*
 * Records and lists document consultations in statistiques_documents. Each method opens its own
 * connection. Reads return either all rows or those of one module or one login, always sorted by
 * datestatistique.
 */
package fr.belrabex.daeau.cms.anorms

import javax.inject.Inject

import anorm._
import fr.belrabex.daeau.cms.domain.input.DocumentStatisticInput
import fr.belrabex.daeau.cms.itf.DocumentStatisticDao
import play.api.db.Database

class AnormDocumentStatisticDao @Inject()(database: Database) extends DocumentStatisticDao {
  override def getAll: Seq[DocumentStatisticInput] = database.withConnection { implicit c =>
    // Rows with equal datestatistique have no further ordering, so their relative order is left to
    // the database.
    SQL"SELECT * FROM statistiques_documents ORDER BY datestatistique".as(DocumentStatisticInput.parser.*)
  }

  override def getByModule(module: String): Seq[DocumentStatisticInput] = database.withConnection { implicit c =>
    // The module must match exactly; an unknown module gives an empty Seq.
    SQL"SELECT * FROM statistiques_documents WHERE module = $module ORDER BY datestatistique"
      .as(DocumentStatisticInput.parser.*)
  }

  override def getByLogin(login: String): Seq[DocumentStatisticInput] = database.withConnection { implicit c =>
    SQL"SELECT * FROM statistiques_documents WHERE login = $login ORDER BY datestatistique"
      .as(DocumentStatisticInput.parser.*)
  }

  override def create(input: DocumentStatisticInput): Int = database.withConnection { implicit c =>
    // statisticDate is converted to java.util.Date for binding. The result is the affected row
    // count, 1 for a successful insert, and runs outside any transaction.
    SQL"""INSERT INTO statistiques_documents(login, module, document, datestatistique)
          VALUES (${input.login}, ${input.module}, ${input.document}, ${input.statisticDate.toDate})""".executeUpdate()
  }
}
