/*
 * Turns rows from a taxon-search SQL query into a flat 21-field record, then writes it out as
 * JSON, as a sequence of optional values, or as a SearchTaxonsResult. The companion holds an
 * implicit Anorm row parser that fills the case class from columns 1 to 21. It also holds an
 * implicit Play JSON format built by Jsonx, which can use the imported DateTime formats for
 * operationDate. Once built, an instance is turned into output by toLight or toChTaxonsResult.
 */
package fr.belrabex.daeau.quality.domain
import ai.x.play.json.Jsonx
import ai.x.play.json.Encoders.encoder
import anorm.SqlParser.get
import anorm.{RowParser, ~}
import fr.belrabex.utils.DateTimeFormatUtil.{datetimeFormat, datetimeFormatOpt}
import org.joda.time.DateTime
import play.api.libs.json.Format

object SearchTaxonsResultLight {
  // Columns are read by position, in the order of the case class fields
  implicit val parser: RowParser[SearchTaxonsResultLight] = {
    // Columns 1 and 2 are read as plain Double, so a NULL there makes Anorm fail the row rather
    // than give None; columns 3 to 21 are read as Option and accept NULL.
    get[Double](1) ~
      get[Double](2) ~
      get[Option[Double]](3) ~
      get[Option[Double]](4) ~
      get[Option[DateTime]](5) ~
      get[Option[String]](6) ~
      get[Option[Double]](7) ~
      get[Option[Double]](8) ~
      get[Option[Double]](9) ~
      get[Option[Double]](10) ~
      get[Option[Double]](11) ~
      get[Option[Double]](12) ~
      get[Option[Double]](13) ~
      get[Option[Double]](14) ~
      get[Option[Double]](15) ~
      get[Option[Double]](16) ~
      get[Option[Double]](17) ~
      get[Option[Double]](18) ~
      get[Option[Double]](19) ~
      get[Option[Double]](20) ~
      get[Option[Int]](21) map {
      // The ~ chain nests to the left, so this pattern pulls the 21 values apart in column order;
      // the names here must stay in the same order as the get calls above.
      case qualitometer ~ operation ~ list ~ index ~ operationDate ~ taxon ~ enumerationA ~ percentageA ~
        enumerationB ~ percentageB ~ enumerationC ~ percentageC ~ unit ~ remark ~ enumerationC2 ~ qualification ~
        status ~ support ~ determinator ~ developCode ~ sizeCode =>
        // Arguments are passed in constructor order, so column 6, for example, lands in taxon as
        // an Option[String].
        SearchTaxonsResultLight(qualitometer, operation, list, index, operationDate, taxon, enumerationA, percentageA,
          enumerationB, percentageB, enumerationC, percentageC, unit, remark, enumerationC2, qualification, status,
          support, determinator, developCode, sizeCode)
    }
  }

  /**
   * The case class has no custom JSON logic, so the keys follow the field names, and renaming a
   * field changes the JSON it reads and writes.
   */
  implicit val format: Format[SearchTaxonsResultLight] = Jsonx.formatCaseClass[SearchTaxonsResultLight]
}

case class SearchTaxonsResultLight(qualitometer: Double,
                                   operation: Double,
                                   list: Option[Double] = None,
                                   index: Option[Double] = None,
                                   operationDate: Option[DateTime] = None,
                                   taxon: Option[String] = None,
                                   enumerationA: Option[Double] = None,
                                   percentageA: Option[Double] = None,
                                   enumerationB: Option[Double] = None,
                                   percentageB: Option[Double] = None,
                                   enumerationC: Option[Double] = None,
                                   percentageC: Option[Double] = None,
                                   unit: Option[Double] = None,
                                   remark: Option[Double] = None,
                                   enumerationC2: Option[Double] = None,
                                   qualification: Option[Double] = None,
                                   status: Option[Double] = None,
                                   support: Option[Double] = None,
                                   determinator: Option[Double] = None,
                                   developCode: Option[Double] = None,
                                   sizeCode: Option[Int] = None) {
  /**
   * Returns 21 elements in constructor order; qualitometer and operation are wrapped in Some, so
   * every element is an Option and empty fields stay None (for example, list = None gives None in
   * third place).
   */
  def toLight: Seq[Option[Any]] = Seq(Some(this.qualitometer),
                                      Some(this.operation),
                                      this.list,
                                      this.index,
                                      this.operationDate,
                                      this.taxon,
                                      this.enumerationA,
                                      this.percentageA,
                                      this.enumerationB,
                                      this.percentageB,
                                      this.enumerationC,
                                      this.percentageC,
                                      this.unit,
                                      this.remark,
                                      this.enumerationC2,
                                      this.qualification,
                                      this.status,
                                      this.support,
                                      this.determinator,
                                      this.developCode,
                                      this.sizeCode)

  /**
   * The first fifteen values go by position, and the last six go by name, so they bind to the
   * SearchTaxonsResult parameters with those names wherever those parameters sit in its signature.
   */
  def toChTaxonsResult = SearchTaxonsResult(this.qualitometer, this.operation, this.list, this.index, this.operationDate, this.taxon,
    this.enumerationA, this.percentageA, this.enumerationB, this.percentageB, this.enumerationC, this.percentageC, this.unit,
    this.remark, this.enumerationC2, qualification = this.qualification, status = this.status, support = this.support,
    determinator = this.determinator, developCode = this.developCode, sizeCode = this.sizeCode)
}
