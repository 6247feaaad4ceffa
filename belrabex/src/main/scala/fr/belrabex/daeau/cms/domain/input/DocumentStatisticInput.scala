/*
 * Defines one document-consultation record, with a JSON format and a RowParser that
 * AnormDocumentStatisticDao uses for statistiques_documents rows.
 */
package fr.belrabex.daeau.cms.domain.input

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import anorm.SqlParser.get
import anorm.{RowParser, ~}
import fr.belrabex.utils.DateTimeFormatUtil._
import org.joda.time.DateTime
import play.api.libs.json.Format

/** One consultation of a document by a user of a module. */
case class DocumentStatisticInput(login: String, module: String, document: String, statisticDate: DateTime)

object DocumentStatisticInput {
  implicit val format: Format[DocumentStatisticInput] = Jsonx.formatCaseClass[DocumentStatisticInput]

  val parser: RowParser[DocumentStatisticInput] = {
    // All four columns are read by name as non-optional, so a null login, module, document or
    // datestatistique fails the whole row instead of yielding a record.
    get[String]("login") ~
      get[String]("module") ~
      get[String]("document") ~
      get[DateTime]("datestatistique") map {
      case login ~ module ~ document ~ statisticDate => DocumentStatisticInput(login, module, document, statisticDate)
    }
  }
}
