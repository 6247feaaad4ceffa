/*
 * Maps a cms_valeurs_obstacles row to CmsValueObstacle, reading nullable valeur and datemesure as
 * Options, and gives the case class a JSON Format derived by Jsonx.
 */
package domain.newsletters

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import anorm.SqlParser.get
import anorm.{RowParser, ~}
import fr.belrabex.utils.DateTimeFormatUtil._
import org.joda.time.DateTime
import play.api.libs.json.Format

/** The value of an obstacle shown in a cms. */
case class CmsValueObstacle(cmsId: Int, obstacleId: Int, value: Option[Double], measureDate: Option[DateTime])

object CmsValueObstacle {
  implicit val format: Format[CmsValueObstacle] = Jsonx.formatCaseClass[CmsValueObstacle]

  /**
   * A NULL idcms or idobstacle makes the row fail to parse, as both are read as plain Int.
   */
  val parser: RowParser[CmsValueObstacle] = {
    get[Int]("idcms") ~
      get[Int]("idobstacle") ~
      get[Option[Double]]("valeur") ~
      get[Option[DateTime]]("datemesure") map {
      case cmsId ~ obstacleId ~ value ~ measureDate => CmsValueObstacle(cmsId, obstacleId, value, measureDate)
    }
  }
}
