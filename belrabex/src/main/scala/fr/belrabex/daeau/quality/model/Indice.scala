/*
 * Models one quality index record, loaded either from a SQL result row or from JSON. The anorm
 * parser maps the database's French column names onto the case class fields, and the JSON format
 * reads and writes the field names themselves. Two extra Reads decode request bodies: one pairs an
 * index with a user name, the other pairs a qualitometer id with an operation id.
 */
package fr.belrabex.daeau.quality.model

import play.api.libs.json.{Format, JsPath, Reads}
import play.api.libs.functional.syntax._
import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import anorm.{~, RowParser}
import anorm.SqlParser.get
/**
 * The default Some(false) for calcule applies only when code builds an Indice directly; the parser
 * always passes the column value, so a SQL null gives None.
 */
case class Indice(id: Long,
                  qualitometerId: Option[Double],
                  operationId: Option[Double],
                  indice: Option[Double],
                  parameter: Option[Double],
                  unit: Option[String],
                  result: Option[Double],
                  accreditation: Option[Double],
                  remarkCode: Option[Double],
                  approvalCode: Option[Double],
                  comment: Option[String],
                  codequalification: Option[String],
                  calcule: Option[Boolean] = Some(false),
                  jobexecutionid: Option[Long])

object Indice {
  val parser: RowParser[Indice] = {
    // Only id is read as non-optional, so a null id fails the row parse, while every other null
    // column becomes None.
    get[Long]("id") ~
      get[Option[Double]]("codequalitometre") ~
      get[Option[Double]]("codeoperation") ~
      get[Option[Double]]("indice") ~
      get[Option[Double]]("codeparametre") ~
      get[Option[String]]("codeunite") ~
      get[Option[Double]]("resultat") ~
      get[Option[Double]]("codeaccreditation") ~
      get[Option[Double]]("coderemarque") ~
      get[Option[Double]]("codeagrement") ~
      get[Option[String]]("commentaire") ~
      get[Option[String]]("codequalification") ~
      get[Option[Boolean]]("calcule") ~
      get[Option[Long]]("jobexecutionid") map {
      // The destructuring must list the fields in the same order as the ~ chain above, because
      // fields are bound by position, not by name.
      case id ~ qualitometerId ~ operationId ~ indice ~ parameter ~ unit ~ result ~ accreditation ~
            remarkCode ~ approvalCode ~ comment ~ codequalification ~ calcule ~ jobexecutionid  =>
        Indice(id, qualitometerId, operationId, indice, parameter, unit, result, accreditation, remarkCode,
          approvalCode, comment, codequalification, calcule, jobexecutionid)
    }
  }

  implicit val format: Format[Indice] = Jsonx.formatCaseClass[Indice]

  /**
   * Expects an index object under the "indices" key plus a "user" string, for example {"indices":
   * {...}, "user": "x"}.
   */
  implicit val indicesReads : Reads[(Indice, String)] =
    (JsPath \ "indices").read[Indice] and
      (JsPath \ "user").read[String] tupled

  /**
   * Here qualitometerId is read as Int, although Indice stores it as Option[Double].
   */
  implicit val idReads : Reads[(Int, Double)] = (
    (JsPath \ "qualitometerId").read[Int] and
      (JsPath \ "operationId").read[Double]
    ).tupled
}
