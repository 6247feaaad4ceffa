/*
 * Holds a cms document's name and optional path, with a JSON format and a RowParser for
 * cms_documents rows.
 */
package fr.belrabex.daeau.cms.domain

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import anorm.SqlParser.get
import anorm.{RowParser, ~}
import play.api.libs.json.Format

case class CmsDocument(name: String, path: Option[String]) {
  /**
   * Builds a field-by-field copy of another CmsDocument.
   */
  def this(document: CmsDocument) = this(document.name, document.path)
}

object CmsDocument {
  implicit val format: Format[CmsDocument] = Jsonx.formatCaseClass[CmsDocument]

  val parser: RowParser[CmsDocument] = {
    // nom must be non-null; a null chemin becomes None.
    get[String]("nom") ~ get[Option[String]]("chemin") map {
      case name ~ path => CmsDocument(name, path)
    }
  }
}
