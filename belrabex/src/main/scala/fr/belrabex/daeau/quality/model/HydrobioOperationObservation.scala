/*
 * Turns one database row describing an observation from a hydrobiology sampling operation into a
 * typed record, and converts that record to and from JSON. The row parser reads eighteen named
 * columns in order, chains them with anorm's ~ and builds the case class. The JSON format is
 * derived from the same case class, so its keys follow the field names.
 */
package fr.belrabex.daeau.quality.model

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import anorm.{RowParser, SqlParser, ~}
import play.api.libs.json.Format

/**
 * The two numeric codes and the observation code are required. Every other field is optional and
 * becomes None when its column is null.
 */
case class HydrobioOperationObservation (
  codeQualitometre : Double,
  codeOperation : Double,
  codeOperationObservation : String,
  status : Option[String],
  goals : Option[String],
  codeSampleElementary : Option[Int],
  typeSampleElementary : Option[String],
  DurationSampleElementary : Option[Int],
  number : Option[String],
  typePoints :  Option[String],
  numberPoints :  Option[Int],
  numberPointsWithoutFish  : Option[Int],
  numberPointsFaciesCurrent  : Option[Int],
  numberPointsFaciesDeep : Option[Int],
  numberPointsFaciesFlat : Option[Int],
  numberPointsAnnexes : Option[Int],
  numberPointsBank : Option[Int],
  numberPointsChannel : Option[Int]
)

object HydrobioOperationObservation {
  val parser: RowParser[HydrobioOperationObservation] = {
    // Non-Option getters fail the parse when their column is missing or null, so a row without
    // codequalitometres, codeoperation or code_operation_observation cannot produce an
    // observation.
    SqlParser.get[Double]("codequalitometres") ~
    SqlParser.get[Double]("codeoperation") ~
    SqlParser.get[String]("code_operation_observation") ~
    SqlParser.get[Option[String]]("etat_avancement_operation") ~
    SqlParser.get[Option[String]]("objectifs_operation") ~
    SqlParser.get[Option[Int]]("code_prelevement_elementaire") ~
    SqlParser.get[Option[String]]("type_prelevement_elementaire") ~
    SqlParser.get[Option[Int]]("duree_prelevement_elementaire") ~
    SqlParser.get[Option[String]]("numero_passage") ~
    SqlParser.get[Option[String]]("type_points") ~
    SqlParser.get[Option[Int]]("nombre_points") ~
    SqlParser.get[Option[Int]]("nombre_points_sans_poisson") ~
    SqlParser.get[Option[Int]]("nombre_points_facies_courant") ~
    SqlParser.get[Option[Int]]("nombre_points_facies_plat") ~
    SqlParser.get[Option[Int]]("nombre_points_facies_profond") ~
    SqlParser.get[Option[Int]]("nombre_points_annexes") ~
    SqlParser.get[Option[Int]]("nombre_points_berge") ~
    SqlParser.get[Option[Int]]("nombre_points_chenal") map {
      // Columns arrive as plat then profond and are bound to Flat then Deep, but the constructor
      // passes Deep before Flat to match the case class order. Keep both orders in step when
      // reordering: both are Option[Int], so a mismatch silently swaps the two counts.
      case  codeQualitometre ~ codeOperation ~ codeOperationObservation ~ status ~ goals ~ codeSampleElementary ~
        typeSampleElementary ~ durationSampleElementary ~ number ~ typePoints ~ numberPoints ~ numberPointsWithoutFish ~
        numberPointsFaciesCurrent ~ numberPointsFaciesFlat ~ numberPointsFaciesDeep ~ numberPointsAnnexes ~
        numberPointsBank ~ numberPointsChannel => HydrobioOperationObservation(codeQualitometre, codeOperation,
        codeOperationObservation, status, goals, codeSampleElementary, typeSampleElementary, durationSampleElementary, number,
        typePoints, numberPoints, numberPointsWithoutFish, numberPointsFaciesCurrent, numberPointsFaciesDeep,
        numberPointsFaciesFlat, numberPointsAnnexes, numberPointsBank, numberPointsChannel
    )
  }}
  /**
   * Field names become JSON keys unchanged, so DurationSampleElementary is written with its
   * capital D.
   */
  implicit val format: Format[HydrobioOperationObservation] = Jsonx.formatCaseClass[HydrobioOperationObservation]
}
