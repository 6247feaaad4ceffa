/*
 * Holds a reduced view of an operation row, with only the identifying and most-used columns. It is
 * read from a database row by column name and converted to and from JSON.
 */
package fr.belrabex.daeau.quality.operation

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import anorm.SqlParser.get
import anorm.{RowParser, ~}
import fr.belrabex.utils.DateTimeFormatUtil._
import org.joda.time.DateTime
import play.api.libs.json.Format

/**
 * Unlike QualityOperation, the date here is optional, so a row whose datedebut is null still
 * parses, with date None.
 */
case class OperationLight(qualitometer: Double,
                          id: Double,
                          date: Option[DateTime] = None,
                          qualification: Option[Double] = None,
                          status: Option[Double] = None,
                          methodOfPrincipalConservation: Option[Double] = None,
                          point: Option[Double] = None,
                          producer: Option[Double] = None,
                          sampler: Option[Double] = None,
                          support: Option[Double] = None,
                          method: Option[Double] = None,
                          localization: Option[String] = None,
                          jobExecutionId: Option[Int] = None,
                          accreditation: Option[String] = None,
                          campaign: Option[Double] = None,
                          updateDate: Option[DateTime] = None,
                          updateLogin: Option[String] = None)

object OperationLight {
  implicit val format: Format[OperationLight] = Jsonx.formatCaseClass[OperationLight]

  /**
   * Columns are looked up by name, so the query may return them in any order and with extra
   * columns. Only codequalitometre and codeoperation are non-optional, and a null in either makes
   * parsing the row fail. A null in any Option column becomes None.
   */
  val parser: RowParser[OperationLight] = {
    get[Double]("codequalitometre") ~ get[Double]("codeoperation") ~ get[Option[DateTime]]("datedebut") ~
      get[Option[Double]]("qualification") ~ get[Option[Double]]("statut") ~
      get[Option[Double]]("modeconservationprincipal") ~ get[Option[Double]]("codepoint") ~
      get[Option[Double]]("codeproducteur") ~ get[Option[Double]]("codepreleveur") ~
      get[Option[Double]]("supportbiologique") ~ get[Option[Double]]("protocolebiologique") ~
      get[Option[String]]("localisation") ~ get[Option[Int]]("jobexecutionid") ~ get[Option[String]]("accreditation") ~
      get[Option[Double]]("codecampagne") ~ get[Option[DateTime]]("datemaj") ~ get[Option[String]]("loginmaj")
  } map {
    // The pattern must list the values in the same order as the combinators above:
    // supportbiologique lands in support and protocolebiologique in method. Swapping two
    // same-typed neighbours would compile and silently move values between fields.
    case qualitometer ~ id ~ date ~ qualification ~ status ~ methodOfPrincipalConservation ~ point ~ producer ~
      sampler ~ support ~ method ~ localization ~ jobExecutionId ~ accreditation ~ campaign ~ updateDate ~ updateLogin =>
      OperationLight(qualitometer, id, date, qualification, status, methodOfPrincipalConservation, point, producer,
        sampler, support, method, localization, jobExecutionId, accreditation, campaign, updateDate, updateLogin)
  }
}
