/*
 * Models a cms entry as returned to callers, documents included, with a JSON format and a
 * RowParser for the cms table.
 */
package fr.belrabex.daeau.cms.domain.output

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import anorm.SqlParser.get
import anorm.{RowParser, ~}
import fr.belrabex.daeau.cms.domain.CmsDocument
import play.api.libs.json.Format

case class CmsOutput(id: Int, title: String, subtitle: Option[String], comment: Option[String],
                     cmsDocument: Seq[CmsDocument])

object CmsOutput {
  implicit val format: Format[CmsOutput] = Jsonx.formatCaseClass[CmsOutput]

  /** The documents are read apart. */
  val parser: RowParser[CmsOutput] = {
    // titre must be non-null; soustitre and commentaire turn null into None.
    get[Int]("id") ~
      get[String]("titre") ~
      get[Option[String]]("soustitre") ~
      get[Option[String]]("commentaire") map {
      // cmsDocument always starts empty here; AnormCmsDao.getWC fills it through copy, so code
      // that uses this parser alone gets entries without documents.
      case id ~ title ~ subtitle ~ comment => CmsOutput(id, title, subtitle, comment, Seq())
    }
  }
}
