/*
 * Turns rows of a quality index query into typed records with Anorm. The case class holds one row,
 * and its companion's parser reads nineteen named columns, chains them with ~ and builds the
 * record in the map. Column names differ from field names, so the parser is the one place that
 * ties them together: codequalitometre feeds stationId, and protocolebiologique feeds method.
 */
package fr.belrabex.daeau.quality.domain

import org.joda.time.DateTime
import anorm.SqlParser._
import anorm._

/**
 * Only id, stationId and operationId are required; every other field is an Option, so a SQL NULL
 * becomes None. codequalification defaults to None, so it can be left out when building a record
 * by hand.
 */
case class SearchIndicesResult(
                                id: Long,
                                stationId: Double,
                                operationId: Double,
                               index: Option[Double],
                               parameter: Option[Double],
                               unit: Option[String],
                               result: Option[Double],
                               accreditation: Option[Double],
                               remarkCode: Option[Double],
                               approval: Option[Double],
                               startDate: Option[DateTime],
                               hour: Option[DateTime],
                               endDate: Option[DateTime],
                               qualification: Option[Double],
                               status: Option[Double],
                               producer: Option[Double],
                               method: Option[Double],
                               support: Option[Double],
                               codequalification: Option[String] = None
                             )

object SearchIndicesResult {
  val parser: RowParser[SearchIndicesResult] = {
    // A NULL in any of the three non-Option columns makes the row fail to parse. The Option
    // columns accept NULL.
    get[Long]("id") ~
      get[Double]("codequalitometre") ~
      get[Double]("codeoperation") ~
      get[Option[Double]]("indice") ~
      get[Option[Double]]("codeparametre") ~
      get[Option[String]]("codeunite") ~
      get[Option[Double]]("resultat") ~
      get[Option[Double]]("codeaccreditation") ~
      get[Option[Double]]("coderemarque") ~
      get[Option[Double]]("codeagrement") ~
      get[Option[DateTime]]("datedebut") ~
      get[Option[DateTime]]("heuredebut") ~
      get[Option[DateTime]]("datefin") ~
      get[Option[Double]]("qualification") ~
      get[Option[Double]]("statut") ~
      get[Option[Double]]("codeproducteur") ~
      get[Option[Double]]("protocolebiologique") ~
      get[Option[Double]]("supportbiologique") ~
      get[Option[String]]("codequalification") map {
      // The pattern has to list the columns in the same order as the chain above. Neighbours of
      // the same type, such as datedebut and datefin, would still compile if swapped, but the
      // values would silently change places.
      case id ~ station_id ~ operation_id ~ index~ parameter~ unit~ result~ accreditation~ remark_code~ approval~ start_date~ hour~ end_date~ qualification~status~producer~method~support~codequalification=>
        SearchIndicesResult(id, station_id, operation_id, index, parameter, unit, result, accreditation, remark_code, approval, start_date, hour, end_date, qualification,status ,producer ,method,support,codequalification)
    }
  }
}
