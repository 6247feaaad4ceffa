/*
 * Describes one taxon-search result row, maps it from SQL by column position and formats it as
 * JSON. The parser fills every field in declaration order. toLight copies it into a smaller form
 * without the twelve P enumerations. The implicit format and parser in the companion are found
 * wherever a SearchTaxonsResult must be serialised or read from a query.
 */
package fr.belrabex.daeau.quality.domain

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import anorm.{RowParser, SqlParser, ~}
import fr.belrabex.utils.DateTimeFormatUtil.{datetimeFormat, datetimeFormatOpt}
import org.joda.time.DateTime
import play.api.libs.json.Format

/**
 * Only qualitometer and operation are required; the other 31 fields default to None, so a value
 * can be built from just those two numbers.
 */
case class SearchTaxonsResult(qualitometer: Double, operation: Double, list: Option[Double] = None,
                           index: Option[Double] = None, operationDate: Option[DateTime] = None, taxon : Option[String] = None,
                           enumerationA: Option[Double] = None, percentageA: Option[Double] = None,
                           enumerationB: Option[Double] = None, percentageB: Option[Double] = None,
                           enumerationC: Option[Double] = None, percentageC: Option[Double] = None,
                           unit : Option[Double] = None, remark: Option[Double] = None,
                           enumerationC2: Option[Double] = None,
                           enumerationP1: Option[Double] = None, enumerationP2: Option[Double] = None,
                           enumerationP3: Option[Double] = None, enumerationP4: Option[Double] = None,
                           enumerationP5: Option[Double] = None, enumerationP6: Option[Double] = None,
                           enumerationP7: Option[Double] = None, enumerationP8: Option[Double] = None,
                           enumerationP9: Option[Double] = None, enumerationP10: Option[Double] = None,
                           enumerationP11: Option[Double] = None, enumerationP12: Option[Double] = None,
                           qualification: Option[Double] = None, status : Option[Double] = None,
                           support: Option[Double] = None, determinator: Option[Double] = None,
                           developCode: Option[Double] = None, sizeCode: Option[Int] = None) {

  /**
   * Drops enumerationP1 to enumerationP12 and passes the remaining 21 values by position, so their
   * order here must follow the parameter order of SearchTaxonsResultLight's constructor.
   */
  def toLight : SearchTaxonsResultLight =
    SearchTaxonsResultLight(qualitometer, operation, list, index, operationDate, taxon, enumerationA,
      percentageA, enumerationB, percentageB, enumerationC, percentageC, unit, remark, enumerationC2,
      qualification, status, support, determinator, developCode, sizeCode)
}

object SearchTaxonsResult {
  /**
   * Jsonx builds the format for this 33-field case class, which is more than play-json's own
   * 22-field case-class macros accept. The Option[DateTime] field is handled by the imported
   * datetimeFormat and datetimeFormatOpt implicits.
   */
  implicit val format: Format[SearchTaxonsResult] = Jsonx.formatCaseClass[SearchTaxonsResult]

  // Columns are read by position
  implicit val parser: RowParser[SearchTaxonsResult] = {
    // Anorm column indices start at 1, and index n fills the n-th constructor parameter. For
    // example, column 5 becomes operationDate, columns 16 to 27 become enumerationP1 to P12, and
    // column 33 becomes sizeCode as an Int. Columns 1 and 2 are read as non-optional Double, so a
    // NULL there fails the row instead of giving None.
    SqlParser.get[Double](1) ~
    SqlParser.get[Double](2) ~
    SqlParser.get[Option[Double]](3) ~
    SqlParser.get[Option[Double]](4) ~
    SqlParser.get[Option[DateTime]](5) ~
    SqlParser.get[Option[String]](6) ~
    SqlParser.get[Option[Double]](7) ~
    SqlParser.get[Option[Double]](8) ~
    SqlParser.get[Option[Double]](9) ~
    SqlParser.get[Option[Double]](10) ~
    SqlParser.get[Option[Double]](11) ~
    SqlParser.get[Option[Double]](12) ~
    SqlParser.get[Option[Double]](13) ~
    SqlParser.get[Option[Double]](14) ~
    SqlParser.get[Option[Double]](15) ~
    SqlParser.get[Option[Double]](16) ~
    SqlParser.get[Option[Double]](17) ~
    SqlParser.get[Option[Double]](18) ~
    SqlParser.get[Option[Double]](19) ~
    SqlParser.get[Option[Double]](20) ~
    SqlParser.get[Option[Double]](21) ~
    SqlParser.get[Option[Double]](22) ~
    SqlParser.get[Option[Double]](23) ~
    SqlParser.get[Option[Double]](24) ~
    SqlParser.get[Option[Double]](25) ~
    SqlParser.get[Option[Double]](26) ~
    SqlParser.get[Option[Double]](27) ~
    SqlParser.get[Option[Double]](28) ~
    SqlParser.get[Option[Double]](29) ~
    SqlParser.get[Option[Double]](30) ~
    SqlParser.get[Option[Double]](31) ~
    SqlParser.get[Option[Double]](32) ~
    SqlParser.get[Option[Int]](33) map {
      // The pattern unpacks the left-nested ~ chain in the same order as the gets above. Adding a
      // field needs a new get, a pattern name and a constructor argument, all at the same
      // position.
      case qualitometer ~ operation ~ list ~ index ~ operationDate ~ taxon ~ enumerationA ~ percentageA ~
        enumerationB ~ percentageB ~ enumerationC ~ percentageC ~ unit ~ remark ~ enumerationC2 ~
        enumerationP1 ~ enumerationP2 ~ enumerationP3 ~ enumerationP4 ~ enumerationP5 ~ enumerationP6 ~
        enumerationP7 ~ enumerationP8 ~ enumerationP9 ~ enumerationP10 ~ enumerationP11 ~ enumerationP12 ~
        qualification ~ status ~ support ~ determinator ~ developCode ~ sizeCode
      => SearchTaxonsResult(
        qualitometer, operation, list, index, operationDate, taxon, enumerationA, percentageA,
        enumerationB, percentageB, enumerationC, percentageC, unit, remark, enumerationC2, enumerationP1,
        enumerationP2, enumerationP3, enumerationP4, enumerationP5, enumerationP6, enumerationP7,
        enumerationP8, enumerationP9, enumerationP10, enumerationP11, enumerationP12, qualification,
        status, support, determinator, developCode, sizeCode
      )
    }
  }
}
