/*
 * Defines an operation record with 36 fields and three ways to build it: a JSON format for the
 * whole case class, an Anorm row parser that reads named SQL columns, and two small JSON readers
 * for id/code payloads. The row parser chains one getter per column, and the pattern and
 * constructor call in its map take those values by position, so all three lists must stay in the
 * same order. Only the id and qualitometer code are required; the other fields are Options.
 */
package fr.belrabex.daeau.quality.model

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import anorm.{RowParser, SqlParser, ~}
import fr.belrabex.utils.DateTimeFormatUtil._
import org.joda.time.DateTime
import play.api.libs.functional.syntax._
import play.api.libs.json.Reads._
import play.api.libs.json.{Format, JsPath, Reads}

/**
 * Only id and codeQualitometer are non-optional. codePoint is an Option with no default, so every
 * direct construction must pass it, even as None; all other Option fields default to None.
 */
case class OldOperation(id: Double,
                        dateStart: Option[DateTime] = None,
                        codeQualitometer: Double,
                        codePoint: Option[Double],
                        qualification: Option[Double] = None,
                        status: Option[Double] = None,
                        support: Option[Double] = None,
                        producerCode: Option[Double] = None,
                        sampleCode: Option[Double] = None,
                        determinerCode: Option[Double] = None,
                        comments: Option[String] = None,
                        length: Option[Double] = None,
                        mediumWidth: Option[Double] = None,
                        interpretation: Option[String] = None,
                        methodOfPrincipalConservation: Option[Double] = None,
                        methodOfSecondConservation: Option[Double] = None,
                        wettedArea: Option[Double] = None,
                        particularSituation: Option[Double] = None,
                        biologicalProtocol: Option[Double] = None,
                        speed: Option[String] = None,
                        shady: Option[Double] = None,
                        continu: Option[String] = None,
                        resultComment: Option[String] = None,
                        microSampling: Option[String] = None,
                        seasonality: Option[Double] = None,
                        localisation: Option[String] = None,
                        producerContactCode: Option[Double] = None,
                        sampleContactCode: Option[Double] = None,
                        determinerContactCode: Option[Double] = None,
                        analyseMethod: Option[Int] = None,
                        accredation: Option[String] = None,
                        authorizationBanking: Option[String] = None,
                        campaignCode: Option[Double] = None,
                        majDate: Option[DateTime] = None,
                        majLogin: Option[String] = None,
                        jobExecutionId: Option[Int] = None)

object OldOperation {

  // more than 22 fields, so the play-json-extensions macro is needed
  implicit val format: Format[OldOperation] = Jsonx.formatCaseClass[OldOperation]

  /**
   * Columns are read by their SQL names, which differ from the field names (statut feeds status,
   * longeur feeds length), so renaming a field does not change the column read. A NULL or missing
   * column in a non-Option getter makes the row fail to parse, while Option getters turn NULL into
   * None.
   */
  val parser: RowParser[OldOperation] = {
      // Each ~ nests the previous result on the left, so the chain builds one left-nested value
      // whose order must match the pattern below.
      SqlParser.get[Double]("codeoperation") ~
      SqlParser.get[Option[DateTime]]("datedebut") ~
      SqlParser.get[Double]("codequalitometre") ~
      SqlParser.get[Option[Double]]("codepoint") ~
      SqlParser.get[Option[Double]]("qualification") ~
      SqlParser.get[Option[Double]]("statut") ~
      SqlParser.get[Option[Double]]("supportbiologique") ~
      SqlParser.get[Option[Double]]("codeproducteur") ~
      SqlParser.get[Option[Double]]("codepreleveur") ~
      SqlParser.get[Option[Double]]("codedeterminateur") ~
      SqlParser.get[Option[String]]("commentaires") ~
      SqlParser.get[Option[Double]]("longeur") ~
      SqlParser.get[Option[Double]]("largeurmoyenne") ~
      SqlParser.get[Option[String]]("interpretation") ~
      SqlParser.get[Option[Double]]("modeconservationprincipal") ~
      SqlParser.get[Option[Double]]("modeconservationsecondaire") ~
      SqlParser.get[Option[Double]]("superficiemouillee") ~
      SqlParser.get[Option[Double]]("situationparticuliere") ~
      SqlParser.get[Option[Double]]("protocolebiologique") ~
      SqlParser.get[Option[String]]("vitesse") ~
      SqlParser.get[Option[Double]]("ombrag") ~
      SqlParser.get[Option[String]]("continu") ~
      SqlParser.get[Option[String]]("commentaireresultat") ~
      SqlParser.get[Option[String]]("microprelevement") ~
      SqlParser.get[Option[Double]]("saisonnalite") ~
      SqlParser.get[Option[String]]("localisation") ~
      SqlParser.get[Option[Double]]("contactproducteur") ~
      SqlParser.get[Option[Double]]("contactpreleveur") ~
      SqlParser.get[Option[Double]]("contactdeterminateur") ~
      SqlParser.get[Option[Int]]("methodeanalyse") ~
      SqlParser.get[Option[String]]("accreditation") ~
      SqlParser.get[Option[String]]("bancarisationautorise") ~
      SqlParser.get[Option[Double]]("codecampagne") ~
      SqlParser.get[Option[DateTime]]("datemaj") ~
      SqlParser.get[Option[String]]("loginmaj") ~
      SqlParser.get[Option[Int]]("jobexecutionid")
  } map {
    // The pattern unpacks that nested value one column per ~, from left to right; adding a column
    // means adding a getter above and a name here at the same position.
    case id~dateStart~codeQualitometer~codePoint~qualification~status~support~producerCode~
      sampleCode~determinerCode~comments~length~mediumWidth~interpretation~methodOfPrincipalConservation~
      methodOfSecondConservation~wettedArea~particularSituation~biologicalProtocol~speed~shady~continu~
      resultComment~microSampling~seasonality~localisation~producerContactCode~sampleContactCode~
      determinerContactCode~analyseMethod~accredation~authorizationBanking~campaignCode~majDate~majLogin~
      jobExecutionId=>
      // The arguments are positional, so swapping two of the many Option[Double] values would
      // still compile but put data in the wrong field.
      OldOperation(id, dateStart, codeQualitometer, codePoint, qualification, status, support, producerCode,
        sampleCode, determinerCode, comments, length, mediumWidth, interpretation, methodOfPrincipalConservation,
        methodOfSecondConservation, wettedArea, particularSituation, biologicalProtocol, speed, shady, continu,
        resultComment, microSampling, seasonality, localisation, producerContactCode, sampleContactCode,
        determinerContactCode, analyseMethod, accredation, authorizationBanking, campaignCode, majDate, majLogin,
        jobExecutionId)
  }

  /**
   * Reads {"id": 5, "code": 12.0} as (5, 12.0). Because the target type is a tuple rather than
   * OldOperation, this implicit is not found through the companion and has to be imported where it
   * is used.
   */
  implicit val operationReads: Reads[(Int, Double)] = (
    (JsPath \ "id").read[Int] and
      (JsPath \ "code").read[Double]
    ).tupled

  /**
   * Reads {"ids": [3, 4], "code": 7.0} as (Seq(3, 4), 7.0). A missing key or a non-integer id
   * makes the whole read fail with a JsError.
   */
  implicit val operationGroupReads: Reads[(Seq[Int], Double)] = (
    (JsPath \ "ids").read[Seq[Int]] and
      (JsPath \ "code").read[Double]
    ).tupled
}
