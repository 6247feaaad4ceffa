/*
 * Holds one row of a taxon search result and moves it between SQL rows and a flat positional form.
 * The companion's Anorm parser builds an instance from nine columns read by index, and toLight
 * turns it back into a nine-element sequence in that same order, so the query's column order must
 * match both.
 */
package fr.belrabex.daeau.quality.domain
import anorm.{RowParser, ~}
import anorm.SqlParser._
import org.joda.time.DateTime

case class SearchTaxonsResultUltraLight(qualitometer: Double,
                                        operation: Double,
                                        index: Option[Double] = None,
                                        operationDate: Option[DateTime] = None,
                                        taxon: Option[String] = None,
                                        enumerationA: Option[Double] = None,
                                        enumerationB: Option[Double] = None,
                                        enumerationC: Option[Double] = None,
                                        enumerationC2: Option[Double] = None) {
  /**
   * Wraps the two required numbers in Some so every element is an Option, e.g. element 4 is
   * operationDate.
   */
  def toLight =
    Seq(
      Some(qualitometer),
      Some(operation),
      index,
      operationDate,
      taxon,
      enumerationA,
      enumerationB,
      enumerationC,
      enumerationC2
    )
}

object SearchTaxonsResultUltraLight {
  // columns are read by position (1-based)
  implicit val parser: RowParser[SearchTaxonsResultUltraLight] = {
      // Columns 1 and 2 are read as plain Double, so a SQL null there fails the row, while columns
      // 3–9 give None.
      get[Double](1) ~
      get[Double](2) ~
      get[Option[Double]](3) ~
      get[Option[DateTime]](4) ~
      get[Option[String]](5) ~
      get[Option[Double]](6) ~
      get[Option[Double]](7) ~
      get[Option[Double]](8) ~
      get[Option[Double]](9)map {
      // The chained ~ pattern binds values in column order.
      case qualitometer ~ operation ~ index ~ operation_date ~ taxon ~ enumerationA ~ enumerationB ~ enumerationC ~ enumerationC2=>
        SearchTaxonsResultUltraLight(qualitometer, operation, index, operation_date, taxon, enumerationA, enumerationB, enumerationC, enumerationC2)
    }
  }
}
