/*
 * Represents one hydrometry measure with every field optional, read from SQL rows by an Anorm
 * parser and converted to and from JSON by a derived Play format.
 */
package fr.belrabex.daeau.hydrometry.domain

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import anorm.SqlParser._
import anorm._
import fr.belrabex.utils.DateTimeFormatUtil._
import org.joda.time.DateTime
import play.api.libs.json.Format

case class HydrometryMeasures (measureDate: Option[DateTime], value: Option[Double], dataType: Option[Int], group: Option[String], unit: Option[String])

object HydrometryMeasures {
  implicit val format: Format[HydrometryMeasures] = Jsonx.formatCaseClass[HydrometryMeasures]

  val parser: RowParser[HydrometryMeasures]  = {
      // Columns are looked up by name, so queries must return date, valeur, typeid, groupetype and
      // unite; a null column becomes None.
      get[Option[DateTime]]("date") ~
      get[Option[Double]]("valeur") ~
      get[Option[Int]]("typeid") ~
      get[Option[String]]("groupetype") ~
      get[Option[String]]("unite") map {
      case measureDate~value~dataType~group~unit => HydrometryMeasures(measureDate, value, dataType, group, unit)
    }
  }
}
