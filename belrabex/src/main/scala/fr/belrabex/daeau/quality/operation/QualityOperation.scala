/*
 * Models a full operation row with every column of the record and maps it both ways: from a
 * database row through the Anorm parser, and to and from JSON through the derived format. The
 * combinator chain, the pattern and the constructor call share one fixed order of 36 values, which
 * all three must follow exactly. Only the three leading fields are required; the rest default to
 * None, so an operation can be built from just a station code, an id and a date.
 */
package fr.belrabex.daeau.quality.operation

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import anorm.SqlParser.get
import anorm.{RowParser, ~}
import fr.belrabex.utils.DateTimeFormatUtil._
import org.joda.time.DateTime
import play.api.libs.json.Format

/** A sampling operation of a quality station (qualitometres_points_operations). */
case class QualityOperation(qualitometer: Double,
                            id: Double,
                            date: DateTime,
                            length: Option[Double] = None,
                            mediumWidth: Option[Double] = None,
                            interpretation: Option[String] = None,
                            qualification: Option[Double] = None,
                            status: Option[Double] = None,
                            comment: Option[String] = None,
                            methodOfPrincipalConservation: Option[Double] = None,
                            methodOfSecondConservation: Option[Double] = None,
                            wetArea: Option[Double] = None,
                            particularSituation: Option[Double] = None,
                            point: Option[Double] = None,
                            determiner: Option[Double] = None,
                            producer: Option[Double] = None,
                            sampler: Option[Double] = None,
                            support: Option[Double] = None,
                            method: Option[Double] = None,
                            speed: Option[String] = None,
                            shady: Option[Double] = None,
                            continu: Option[String] = None,
                            resultComment: Option[String] = None,
                            microSampling: Option[String] = None,
                            seasonality: Option[Double] = None,
                            localization: Option[String] = None,
                            producerContact: Option[Double] = None,
                            samplerContact: Option[Double] = None,
                            determinerContact: Option[Double] = None,
                            jobExecutionId: Option[Int] = None,
                            analysisMethod: Option[Int] = None,
                            accreditation: Option[String] = None,
                            authorizationBanking: Option[String] = None,
                            campaign: Option[Double] = None,
                            updateDate: Option[DateTime] = None,
                            updateLogin: Option[String] = None)

object QualityOperation {
  /**
   * Jsonx.formatCaseClass derives the format by macro, which also works for case classes above 22
   * fields such as this one; the imported encoder is the implicit the macro requires.
   */
  implicit val format: Format[QualityOperation] = Jsonx.formatCaseClass[QualityOperation]

  /**
   * Each get reads a column by name. A null in codequalitometre, codeoperation or datedebut makes
   * parsing the row fail; nulls elsewhere become None. Names are matched literally, including
   * longeur and ombrag as spelled, so a renamed column breaks the parse at run time, not at
   * compile time.
   */
  val parser: RowParser[QualityOperation] = {
    get[Double]("codequalitometre") ~ get[Double]("codeoperation") ~ get[DateTime]("datedebut") ~
      get[Option[Double]]("longeur") ~ get[Option[Double]]("largeurmoyenne") ~ get[Option[String]]("interpretation") ~
      get[Option[Double]]("qualification") ~ get[Option[Double]]("statut") ~ get[Option[String]]("commentaires") ~
      get[Option[Double]]("modeconservationprincipal") ~ get[Option[Double]]("modeconservationsecondaire") ~
      get[Option[Double]]("superficiemouillee") ~ get[Option[Double]]("situationparticuliere") ~
      get[Option[Double]]("codepoint") ~ get[Option[Double]]("codedeterminateur") ~
      get[Option[Double]]("codeproducteur") ~ get[Option[Double]]("codepreleveur") ~
      get[Option[Double]]("supportbiologique") ~ get[Option[Double]]("protocolebiologique") ~
      get[Option[String]]("vitesse") ~ get[Option[Double]]("ombrag") ~ get[Option[String]]("continu") ~
      get[Option[String]]("commentaireresultat") ~ get[Option[String]]("microprelevement") ~
      get[Option[Double]]("saisonnalite") ~ get[Option[String]]("localisation") ~
      get[Option[Double]]("contactproducteur") ~ get[Option[Double]]("contactpreleveur") ~
      get[Option[Double]]("contactdeterminateur") ~ get[Option[Int]]("jobexecutionid") ~
      get[Option[Int]]("methodeanalyse") ~ get[Option[String]]("accreditation") ~
      get[Option[String]]("bancarisationautorise") ~ get[Option[Double]]("codecampagne") ~
      get[Option[DateTime]]("datemaj") ~ get[Option[String]]("loginmaj")
  } map {
    // Values arrive in chain order. For example, producer is the 16th value and comes from
    // codeproducteur. Adding a column means inserting it at the same position in the chain, in
    // this pattern and in the constructor call; otherwise same-typed values shift into the wrong
    // fields without any compile error.
    case qualitometer ~ id ~ date ~ length ~ mediumWidth ~ interpretation ~ qualification ~ status ~ comment ~
      methodOfPrincipalConservation ~ methodOfSecondConservation ~ wetArea ~ particularSituation ~ point ~
      determiner ~ producer ~ sampler ~ support ~ method ~ speed ~ shady ~ continu ~ resultComment ~ microSampling ~
      seasonality ~ localization ~ producerContact ~ samplerContact ~ determinerContact ~ jobExecutionId ~
      analysisMethod ~ accreditation ~ authorizationBanking ~ campaign ~ updateDate ~ updateLogin =>
      QualityOperation(qualitometer, id, date, length, mediumWidth, interpretation, qualification, status, comment,
        methodOfPrincipalConservation, methodOfSecondConservation, wetArea, particularSituation, point, determiner,
        producer, sampler, support, method, speed, shady, continu, resultComment, microSampling, seasonality,
        localization, producerContact, samplerContact, determinerContact, jobExecutionId, analysisMethod,
        accreditation, authorizationBanking, campaign, updateDate, updateLogin)
  }
}
