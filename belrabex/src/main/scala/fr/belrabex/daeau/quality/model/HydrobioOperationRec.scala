/*
 * Maps one hydrobiological operation's recovery measurements for a qualitometer, reading them from
 * a SQL row with an Anorm parser and converting them to and from JSON with a Play format.
 */
package fr.belrabex.daeau.quality.model

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import anorm.SqlParser.get
import anorm.~
import play.api.libs.json.Format

case class HydrobioOperationRec(qualitometer: Double, codeOpe: Double, indice : Option[Int], recovery : Option[Double],
                                `type` : Option[String], recoveryBank : Option[Double], recoveryIntermediate: Option[Double],
                                recoveryChannel: Option[Double], loginmaj: Option[String])

object HydrobioOperationRec {
  implicit val format: Format[HydrobioOperationRec] = Jsonx.formatCaseClass[HydrobioOperationRec]

  /**
   * Only codequalitometre and codeoperation must be non-null; SQL NULL in any other column becomes
   * None.
   */
  val parser = {
    get[Double]("codequalitometre") ~
    get[Double]("codeoperation") ~
    get[Option[Int]]("indice") ~
    get[Option[Double]]("recouvrement")~
    get[Option[String]]("type")~
    get[Option[Double]]("recouvrementberge")~
    get[Option[Double]]("recouvrementintermediaire")~
    get[Option[Double]]("recouvrementchenal")~
    get[Option[String]]("loginmaj") map {
      // The pattern's order must match the column chain above, and `type` is bound as tpe because
      // type is a reserved word.
      case qualitometer~codeOpe~indice~recovery~tpe~recoveryBank~recoveryIntermediate~recoveryChannel~loginmaj =>
        HydrobioOperationRec(qualitometer, codeOpe, indice, recovery, tpe, recoveryBank, recoveryIntermediate, recoveryChannel, loginmaj)
    }
  }
}
