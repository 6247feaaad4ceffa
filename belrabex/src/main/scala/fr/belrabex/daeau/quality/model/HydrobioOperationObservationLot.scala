/*
 * Models one observation record with three required values and twenty-eight optional ones, and
 * converts it to and from JSON and from a SQL result row. The companion's Anorm parser reads every
 * column in a fixed order into a nested chain of pairs. It then takes that chain apart and builds
 * the case class by position. The JSON format is derived from the same constructor at compile
 * time, so every change to the fields affects both paths.
 */
package fr.belrabex.daeau.quality.model

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import anorm.SqlParser._
import anorm.~
import play.api.libs.json.Format

/**
 * Thirty-one fields, of which only the first three are required; each Option defaults to None, so
 * callers can name just the values they have. Field order matters because the parser below fills
 * the constructor by position.
 */
case class HydrobioOperationObservationLot(codequalitometre: Double, codeoperation: Double,
                                           code_operation_observation: String, code_lot: Option[Int]= None, code_type_lot: Option[Int]= None,
                                           effectif_lot: Option[Int] = None, code_taxon: Option[String] = None, taille_min_lot: Option[Int] = None,
                                           taille_max_lot: Option[Int] = None, type_longueur_lot: Option[Int] = None, poids_lot_mesure: Option[Int] = None,
                                           poids_lot_estime: Option[Int] = None, methode_estimation_poids_lot: Option[String] = None, code_individu: Option[Double] = None,
                                           taille_individu: Option[Int] = None, type_longueur_individu: Option[Int] = None, mesure_individu_reelle: Option[Boolean] = None,
                                           poids_individu_mesure: Option[Int] = None, poids_individu_estime: Option[Int] = None,
                                           methode_estimation_poids_individu: Option[String] = None, sexe_individu: Option[String] = None, age_individu: Option[Int] = None,
                                           codes_pathologies_lot: Option[Int] = None, codes_fractions_pathologies_lot: Option[String] = None,
                                           uris_fractions_pathologies_lot: Option[String] = None, importances_pathologies_lot: Option[String] = None,
                                           codes_pathologies_individu: Option[String] = None, codes_fractions_pathologies_individu: Option[String] = None,
                                           uris_fractions_pathologies_individu: Option[String] = None, importances_pathologies_individu: Option[String] = None,
                                           code_point_prelevement_wama: Option[String] = None)

/**
 * The JSON format and the row parser both follow the case class's fields, so adding, removing or
 * reordering a field means updating both.
 */
object HydrobioOperationObservationLot {
  // more than 22 fields: Json.format cannot be used here
  implicit val format: Format[HydrobioOperationObservationLot] = Jsonx.formatCaseClass[HydrobioOperationObservationLot]

  /**
   * RowParser for one record; to read a full result set, combine it with an Anorm result-set
   * parser such as * or single.
   */
  val parser = {
    // The three non-Option getters fail the parse if their column is NULL or absent, while each
    // get[Option[T]] turns a SQL NULL into None. For example, a row with code_lot NULL and
    // effectif_lot 12 gives code_lot = None and effectif_lot = Some(12).
    get[Double]("codequalitometres") ~
    get[Double]("codeoperation") ~
    get[String]("code_operation_observation") ~
    get[Option[Int]]("code_lot") ~
    get[Option[Int]]("code_type_lot") ~
    get[Option[Int]]("effectif_lot") ~
    get[Option[String]]("code_taxon") ~
    get[Option[Int]]("taille_min_lot") ~
    get[Option[Int]]("taille_max_lot") ~
    get[Option[Int]]("type_longueur_lot") ~
    get[Option[Int]]("poids_lot_mesure") ~
    get[Option[Int]]("poids_lot_estime") ~
    get[Option[String]]("methode_estimation_poids_lot") ~
    get[Option[Double]]("code_individu") ~
    get[Option[Int]]("taille_individu") ~
    get[Option[Int]]("type_longueur_individu") ~
    get[Option[Boolean]]("mesure_individu_reelle") ~
    get[Option[Int]]("poids_individu_mesure") ~
    get[Option[Int]]("poids_individu_estime") ~
    get[Option[String]]("methode_estimation_poids_individu") ~
    get[Option[String]]("sexe_individu") ~
    get[Option[Int]]("age_individu") ~
    get[Option[Int]]("codes_pathologies_lot") ~
    get[Option[String]]("codes_fractions_pathologies_lot") ~
    get[Option[String]]("uris_fractions_pathologies_lot") ~
    get[Option[String]]("importances_pathologies_lot") ~
    get[Option[String]]("codes_pathologies_individu") ~
    get[Option[String]]("codes_fractions_pathologies_individu") ~
    get[Option[String]]("uris_fractions_pathologies_individu") ~
    get[Option[String]]("importances_pathologies_individu") ~
      get[Option[String]]("code_point_prelevement_wama") map {
      // The ~ operator nests from the left, so this pattern must list the bindings in exactly the
      // order of the getters above. A missing or extra element stops the match from compiling.
      case codequalitometre ~ codeoperation ~ code_operation_observation ~ code_lot ~ code_type_lot ~
        effectif_lot ~ code_taxon ~ taille_min_lot ~ taille_max_lot ~ type_longueur_lot ~
        poids_lot_mesure ~ poids_lot_estime ~ methode_estimation_poids_lot ~ code_individu ~
        taille_individu ~ type_longueur_individu ~ mesure_individu_reelle ~ poids_individu_mesure ~
        poids_individu_estime ~ methode_estimation_poids_individu ~ sexe_individu ~ age_individu ~
        codes_pathologies_lot ~ codes_fractions_pathologies_lot ~ uris_fractions_pathologies_lot ~
        importances_pathologies_lot ~ codes_pathologies_individu ~ codes_fractions_pathologies_individu ~
        uris_fractions_pathologies_individu ~ importances_pathologies_individu ~ code_point_prelevement_wama
      =>
        // Arguments are passed by position, not by name. Swapping two neighbours of the same type,
        // such as taille_min_lot and taille_max_lot, would still compile but put each value in the
        // other field.
        HydrobioOperationObservationLot(codequalitometre,
          codeoperation, code_operation_observation, code_lot, code_type_lot,
          effectif_lot, code_taxon, taille_min_lot, taille_max_lot,
          type_longueur_lot, poids_lot_mesure, poids_lot_estime,
          methode_estimation_poids_lot, code_individu,
          taille_individu, type_longueur_individu, mesure_individu_reelle,
          poids_individu_mesure, poids_individu_estime,
          methode_estimation_poids_individu, sexe_individu, age_individu, codes_pathologies_lot,
          codes_fractions_pathologies_lot, uris_fractions_pathologies_lot,
          importances_pathologies_lot, codes_pathologies_individu,
          codes_fractions_pathologies_individu, uris_fractions_pathologies_individu,
          importances_pathologies_individu, code_point_prelevement_wama
        )
    }
  }
}
