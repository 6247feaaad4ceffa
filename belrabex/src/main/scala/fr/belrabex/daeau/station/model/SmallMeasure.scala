package fr.belrabex.daeau.station.model

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import anorm.SqlParser._
import anorm.~
import fr.belrabex.utils.DateTimeFormatUtil._
import org.joda.time.DateTime
import play.api.libs.json.Format

/**
 * Define a short measure
 * @param date date of the measure
 * @param value value of the measure
 * @param status status of the measure
 * @param qualification qualification of the measure
 * @param initialValue initial value
 * @param intialPoint initial point
 * @param codepoint code point
 */
case class SmallMeasure(date: DateTime, value: Double, status: Int, qualification: Int,
                        initialValue: Double, intialPoint: Option[Int], codepoint: Int)

object SmallMeasure {
  /**
   * JSON keys follow the field names, so renaming a field changes the JSON.
   */
  implicit val format: Format[SmallMeasure] = Jsonx.formatCaseClass[SmallMeasure]
  // Parser Anorm to get a SmallMeasure
  implicit val parser = {
    // Columns are read by position 1 to 7, so the query must select them in this order; only
    // column 6 may be NULL, which becomes None.
    get[DateTime](1) ~
      get[Double](2) ~
      get[Int](3) ~
      get[Int](4) ~
      get[Double](5) ~
      get[Option[Int]](6) ~
      get[Int](7) map {
      case date~value~status~qualification~initialValue~intialPoint~codepoint =>
        SmallMeasure(date, value, status, qualification, initialValue, intialPoint, codepoint)
    }
  }
}
