/*
 * Maps a cms_valeurs_stations row to CmsValueStation, with typestation as text and nullable valeur
 * and datemesure as Options, and gives the case class a JSON Format derived by Jsonx.
 */
package domain.newsletters

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import anorm.SqlParser.get
import anorm.{RowParser, ~}
import fr.belrabex.utils.DateTimeFormatUtil._
import org.joda.time.DateTime
import play.api.libs.json.Format

/** The value of a station shown in a cms. */
case class CmsValueStation(cmsId: Int, stationType: String, stationId: Int, value: Option[Double],
                           measureDate: Option[DateTime])

object CmsValueStation {
  implicit val format: Format[CmsValueStation] = Jsonx.formatCaseClass[CmsValueStation]

  /**
   * idcms, typestation and idstation are read without Option, so a NULL in any of them fails the
   * row.
   */
  val parser: RowParser[CmsValueStation] = {
    get[Int]("idcms") ~
      get[String]("typestation") ~
      get[Int]("idstation") ~
      get[Option[Double]]("valeur") ~
      get[Option[DateTime]]("datemesure") map {
      case cmsId ~ stationType ~ stationId ~ value ~ measureDate =>
        CmsValueStation(cmsId, stationType, stationId, value, measureDate)
    }
  }
}
