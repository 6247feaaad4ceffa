/*
 * Models a saved search and builds it either from JSON or from a database row, where the filters
 * sit as a JSON string that is decoded into SavedResearchFilters.
 */
package fr.belrabex.daeau.quality.model

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import anorm.SqlParser._
import anorm.{RowParser, ~}
import fr.belrabex.utils.DateTimeFormatUtil._
import org.joda.time.DateTime
import play.api.libs.json._

case class SavedResearch(id: Long, title: String, researchType: Int, jsonFilter: SavedResearchFilters, login: Option[String] = None
                         , updateLogin: Option[String] = None, updateDate: Option[DateTime] = None)

object SavedResearch {
  /**
   * The derived format covers all seven fields, so it needs a Format for SavedResearchFilters in
   * scope.
   */
  implicit val format: Format[SavedResearch] = Jsonx.formatCaseClass[SavedResearch]

  /**
   * Only login, loginmaj and datemaj may be null; other null columns fail the row.
   */
  val parser: RowParser[SavedResearch] = {
    long("id") ~
    str("titre") ~
    int("typerecherche") ~
    str("filtre_json") ~
    get[Option[String]]("login") ~
    get[Option[String]]("loginmaj") ~
    get[Option[DateTime]]("datemaj") map {
      case (id ~ title ~ researchType ~ jsonStr ~ login ~ updateLogin ~ updateDate) => {
        // the filters are stored as a JSON string
        val jsonFilter = Json.parse(jsonStr).as[SavedResearchFilters]
        SavedResearch(id, title, researchType, jsonFilter, login, updateLogin, updateDate)
      }
    }
  }
}
