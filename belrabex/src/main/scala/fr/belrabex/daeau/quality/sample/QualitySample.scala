/*
 * Represents a sample row, converted from a database row by column name and to and from JSON.
 * Columns ending in principal feed plain fields: codelaboprincipal becomes labo and
 * codeproducteurprincipal becomes producer. The link back to an operation is the optional
 * operation field, read from codeoperation.
 */
package fr.belrabex.daeau.quality.sample

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import anorm.SqlParser.get
import anorm.{RowParser, ~}
import fr.belrabex.utils.DateTimeFormatUtil._
import org.joda.time.DateTime
import play.api.libs.json.Format

/** A sample of an operation (prelevements). */
case class QualitySample(id: Double,
                         qualitometer: Double,
                         date: DateTime,
                         comment: Option[String] = None,
                         laboInterpretation: Option[String] = None,
                         producer: Option[Double] = None,
                         producerRef: Option[String] = None,
                         numLabo: Option[String] = None,
                         labo: Option[Double] = None,
                         refLabo: Option[String] = None,
                         accreditation: Option[String] = None,
                         localization: Option[String] = None,
                         difficulty: Option[String] = None,
                         fraction: Option[String] = None,
                         methodOfFraction: Option[String] = None,
                         support: Option[String] = None,
                         operator: Option[String] = None,
                         representativeness: Option[String] = None,
                         manager: Option[Double] = None,
                         operation: Option[Double] = None,
                         request: Option[String] = None)

object QualitySample {
  implicit val format: Format[QualitySample] = Jsonx.formatCaseClass[QualitySample]

  /**
   * A null in numprelevement, codequalitometre or datedebut makes the row fail; every other null
   * becomes None. The producer, labo, manager and operation codes are read as Double, while
   * fraction, support and the other code columns are read as text.
   */
  val parser: RowParser[QualitySample] = {
    get[Double]("numprelevement") ~ get[Double]("codequalitometre") ~ get[DateTime]("datedebut") ~
      get[Option[String]]("commentaire") ~ get[Option[String]]("interpretationlabo") ~
      get[Option[Double]]("codeproducteurprincipal") ~ get[Option[String]]("referenceproducteurprincipal") ~
      get[Option[String]]("numlaboprincipal") ~ get[Option[Double]]("codelaboprincipal") ~
      get[Option[String]]("referencelaboprincipal") ~ get[Option[String]]("accreditation") ~
      get[Option[String]]("codelieuprincipal") ~ get[Option[String]]("codedifficulteprincipal") ~
      get[Option[String]]("codefractionprincipal") ~ get[Option[String]]("codemethodefractionprincipal") ~
      get[Option[String]]("codesupportprincipal") ~ get[Option[String]]("operateur") ~
      get[Option[String]]("representativite") ~ get[Option[Double]]("coderesponsableprincipal") ~
      get[Option[Double]]("codeoperation") ~ get[Option[String]]("codedemande")
  } map {
    // The 21 values must match the chain's order. Several neighbours share the String type, such
    // as localization, difficulty and fraction, so misordered names would compile and fill the
    // wrong fields.
    case id ~ qualitometer ~ date ~ comment ~ laboInterpretation ~ producer ~ producerRef ~ numLabo ~ labo ~ refLabo ~
      accreditation ~ localization ~ difficulty ~ fraction ~ methodOfFraction ~ support ~ operator ~
      representativeness ~ manager ~ operation ~ request =>
      QualitySample(id, qualitometer, date, comment, laboInterpretation, producer, producerRef, numLabo, labo, refLabo,
        accreditation, localization, difficulty, fraction, methodOfFraction, support, operator, representativeness,
        manager, operation, request)
  }
}
