/*
 * Models one point attached to a station, built from a SQL result row and converted to and from
 * JSON. The Anorm row parser in the companion builds each record from sixteen columns in a fixed
 * order, and the Play JSON format serialises the same fields by name.
 */
package fr.belrabex.daeau.station.links.pointprel

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import anorm.{RowParser, ~}
import anorm.SqlParser.get
import fr.belrabex.utils.DateTimeFormatUtil._
import org.joda.time.DateTime
import play.api.libs.json.Format

/**
 * Only the first five fields and typePoint have no default. Because typePoint comes after the
 * defaulted parameters, callers that rely on those defaults must pass typePoint by name.
 */
case class PointPrel(idStation: Int,
                     point    : Int,
                     typeId   : Int,
                     code     : String,
                     name     : String,
                     startDate: Option[DateTime] = None,
                     endDate  : Option[DateTime] = None,
                     x        : Option[Double]   = None,
                     y        : Option[Double]   = None,
                     z        : Option[Double]   = None,
                     projection: Option[Int]     = None,
                     comment  : Option[String]   = None,
                     typePoint: Int,
                     updateLogin: Option[String] = None,
                     updateDate: Option[DateTime] = None,
                     jobExecutionId: Option[Long] = None)

object PointPrel {
  // Columns are read by position
  implicit val parser: RowParser[PointPrel] = {
    // Anorm positions start at 1, so column 1 fills idStation and column 16 fills jobExecutionId.
    // A query must select its columns in exactly this order, and a NULL in a non-Option column
    // such as 13 makes the row fail to parse.
    get[Int](1) ~
    get[Int](2) ~
    get[Int](3) ~
    get[String](4) ~
    get[String](5) ~
    get[Option[DateTime]](6) ~
    get[Option[DateTime]](7) ~
    get[Option[Double]](8) ~
    get[Option[Double]](9) ~
    get[Option[Double]](10) ~
    get[Option[Int]](11) ~
    get[Option[String]](12) ~
    get[Int](13) ~
    get[Option[String]](14) ~
    get[Option[DateTime]](15) ~
    get[Option[Long]](16) map {
      case idStation ~ point ~ typeId ~ code ~ name ~ startDate ~ endDate ~ x ~ y ~ z ~ projection ~ comment ~ typePoint ~
        updateLogin ~ updateDate ~ jobExecutionId =>
          PointPrel(
            idStation,
            point,
            typeId,
            code,
            name,
            startDate,
            endDate,
            x,
            y,
            z,
            projection,
            comment,
            typePoint,
            updateLogin,
            updateDate,
            jobExecutionId
          )
    }
  }

  /**
   * Jsonx derives both reading and writing from the case class fields, so an implicit format for
   * DateTime must be in scope here.
   */
  implicit val format: Format[PointPrel] = Jsonx.formatCaseClass[PointPrel]
}
