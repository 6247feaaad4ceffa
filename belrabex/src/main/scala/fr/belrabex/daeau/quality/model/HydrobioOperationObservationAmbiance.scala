/*
 * Describes one habitat description ("ambiance") attached to a hydrobiology operation observation,
 * and converts it both from database rows and to and from JSON. The companion's parser maps each
 * named SQL column onto a constructor argument. The implicit format lets Play serialize the same
 * record.
 */
package fr.belrabex.daeau.quality.model

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import anorm.SqlParser.get
import anorm.{RowParser, ~}
import fr.belrabex.daeau.utils.builder.JsonFormatBearer._
import play.api.libs.json.Format

/**
 * The first three fields identify the record and are always present. Every descriptive field is
 * optional, and None stands for an absent value.
 */
case class HydrobioOperationObservationAmbiance (codeQualitometre : Double, codeOperation : Double, codeOperationObservation : String,
                                                 name : Option[String], length : Option[Double], width : Option[Double], depth : Option[Double],
                                                 facies : Option[Int], situation : Option[String], localization : Option[String],
                                                 currentSpeed : Option[String], shadingCode : Option[Int], granuloCodeDominant : Option[Int],
                                                 granuloCodeAccessory : Option[Int], vegetation : Option[String], abundantAquaticVegetation : Option[String],
                                                 abunantEmbacles : Option[String], abundantBorderVegetation : Option[String],
                                                 abundantUnderBankVegetation : Option[String], abundantGranulo : Option[String], observation : Option[String])

object HydrobioOperationObservationAmbiance {
  /**
   * Jsonx derives both reading and writing from the constructor. JSON keys are therefore the Scala
   * field names as spelled, for example "abunantEmbacles", not the SQL column names.
   */
  implicit val format : Format[HydrobioOperationObservationAmbiance] = Jsonx.formatCaseClass[HydrobioOperationObservationAmbiance]

  /**
   * Columns are looked up by name, so column order in the query does not matter. The three
   * non-Option reads fail the row when their column is NULL or missing. Each Option read yields
   * None for a NULL.
   */
  val parser : RowParser[HydrobioOperationObservationAmbiance] = {
    get[Double]("codequalitometres") ~
      get[Double]("codeoperation") ~
      get[String]("code_operation_observation") ~
      get[Option[String]]("nom_ambiance") ~
      get[Option[Double]]("longueur_ambiance") ~
      get[Option[Double]]("largeur_ambiance") ~
      get[Option[Double]]("profondeur_ambiance") ~
      get[Option[Int]]("code_facies_ambiance") ~
      get[Option[String]]("situation_ambiance") ~
      get[Option[String]]("localisation_ambiance") ~
      get[Option[String]]("classe_vitesse_courant_ambiance") ~
      get[Option[Int]]("code_ombrage_ambiance") ~
      get[Option[Int]]("code_granulo_ambiance_dominante") ~
      get[Option[Int]]("code_granulo_ambiance_accessoire") ~
      get[Option[String]]("vegetation_ambiance") ~
      get[Option[String]]("abondance_cache_vegetation_aquatique_ambiance") ~
      get[Option[String]]("abondance_cache_embacles_ambiance") ~
      get[Option[String]]("abondance_cache_vegetation_bordure_ambiance") ~
      get[Option[String]]("abondance_cache_sous_berge_ambiance") ~
      get[Option[String]]("abondance_cache_granulo_ambiance") ~
      get[Option[String]]("observation_ambiance") map {
      // The pattern unpacks the left-nested ~ chain in exactly the order of the get calls, and the
      // mapping is purely positional. If one side is reordered, same-typed values such as length
      // and width would be swapped without any compile error.
      case codeQualitometre ~ codeOperation ~ codeOperationObservation ~ name ~ length ~ width ~ depth ~ facies ~
        situation ~ localization ~ currentSpeed ~ shadingCode ~ granuloCodeDominant ~ granuloCodeAccessory ~ vegetation ~
        abundantAquaticVegetation ~ abunantEmbacles ~ abundantBorderVegetation ~ abundantUnderBankVegetation ~
        abundantGranulo ~ observation => HydrobioOperationObservationAmbiance(codeQualitometre, codeOperation, codeOperationObservation,
        name, length, width, depth, facies, situation, localization, currentSpeed, shadingCode, granuloCodeDominant, granuloCodeAccessory,
        vegetation, abundantAquaticVegetation, abunantEmbacles, abundantBorderVegetation, abundantUnderBankVegetation, abundantGranulo, observation)
    }
  }

}
