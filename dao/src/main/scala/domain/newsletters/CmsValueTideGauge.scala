/*
 * Maps a cms_valeurs_maregraphes row to CmsValueTideGauge, reading idmaregraphe as tideGaugeId and
 * nullable valeur and datemesure as Options, and derives its JSON Format with Jsonx.
 */
package domain.newsletters

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import anorm.SqlParser.get
import anorm.{RowParser, ~}
import fr.belrabex.utils.DateTimeFormatUtil._
import org.joda.time.DateTime
import play.api.libs.json.Format

/** The value of a tide gauge shown in a cms. */
case class CmsValueTideGauge(cmsId: Int, tideGaugeId: Int, value: Option[Double], measureDate: Option[DateTime])

object CmsValueTideGauge {
  implicit val format: Format[CmsValueTideGauge] = Jsonx.formatCaseClass[CmsValueTideGauge]

  /**
   * A NULL idcms or idmaregraphe fails the row, as both are read as plain Int.
   */
  val parser: RowParser[CmsValueTideGauge] = {
    get[Int]("idcms") ~
      get[Int]("idmaregraphe") ~
      get[Option[Double]]("valeur") ~
      get[Option[DateTime]]("datemesure") map {
      case cmsId ~ tideGaugeId ~ value ~ measureDate => CmsValueTideGauge(cmsId, tideGaugeId, value, measureDate)
    }
  }
}
