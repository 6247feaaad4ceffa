/*
 * Describes one hydrobiology operation result and converts it to and from JSON and from database
 * rows. The case class is the shared shape. The companion supplies an implicit Play JSON format
 * and an Anorm row parser that reads the named columns into the same fields.
 */
package fr.belrabex.daeau.quality.model

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import anorm.SqlParser.get
import anorm.{RowParser, ~}
import play.api.libs.json.Format

case class HydrobioOperationResultat(qualitometer: Double, codeOpe: Double, indice: Option[Int], codeparam: Option[Double],
                                     unit: Option[String], result: Option[Double], codeAcreditation: Option[Double],
                                     codeRemark: Option[Double], codeAgreement: Option[Double], comment: Option[String],
                                     codeQualification: Option[String], loginmaj: Option[String], calcule : Boolean = false,
                                     jobExecutionId: Option[Long])

object HydrobioOperationResultat {
  implicit val format: Format[HydrobioOperationResultat] = Jsonx.formatCaseClass[HydrobioOperationResultat]

  val parser: RowParser[HydrobioOperationResultat] = {
    // Columns are read by name. The non-Option reads (codequalitometre, codeoperation, calcule)
    // make the row fail to parse when the value is null, while the Option reads yield None.
    get[Double]("codequalitometre") ~
      get[Double]("codeoperation") ~
      get[Option[Int]]("indice") ~
      get[Option[Double]]("codeparametre") ~
      get[Option[String]]("codeunite") ~
      get[Option[Double]]("resultat") ~
      get[Option[Double]]("codeaccreditation") ~
      get[Option[Double]]("coderemarque") ~
      get[Option[Double]]("codeagrement") ~
      get[Option[String]]("commentaire") ~
      get[Option[String]]("codequalification") ~
      get[Option[String]]("loginmaj") ~
      get[Boolean]("calcule") ~
      get[Option[Long]]("jobexecutionid") map {
      // The pattern binds by position in the chain above, so reordering one without the other
      // silently swaps same-typed fields such as the Option[Double] codes.
      case qualitometer ~ codeOpe ~ indice ~ codeparam ~ unit ~ result ~ codeAcreditation ~ codeRemark ~ codeAgreement ~
        comment ~ codeQualification ~ loginmaj ~ calcule ~ jobExecutionId =>
        HydrobioOperationResultat(qualitometer, codeOpe, indice, codeparam, unit, result, codeAcreditation, codeRemark,
          codeAgreement, comment, codeQualification, loginmaj, calcule, jobExecutionId)
    }
  }
}
