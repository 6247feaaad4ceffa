/*
 * Models one hydrobiology sampling record tied to a qualitometer and an operation code, and
 * converts it both from database rows and to and from JSON. The case class holds two required
 * numeric keys and 26 optional values, 28 fields in all. The companion's Anorm parser reads a
 * result row by column name into the case class. The implicit Format handles JSON, with the case
 * class field names as keys.
 */
package fr.belrabex.daeau.quality.model

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import anorm.SqlParser._
import anorm.~
import play.api.libs.json.Format

/**
 * Field order is significant: the parser below builds instances positionally, so adding, removing
 * or reordering a field needs the same change in both the column chain and the pattern at the end
 * of the parser.
 */
case class HydrobioOperationPrelevement(qualitometer: Double,
                                        codeOpe: Double,
                                        indice: Option[Int],
                                        codeSample: Option[String],
                                        phase: Option[Double],
                                        codeSubstrate: Option[String],
                                        codeSubstrateSecond: Option[String],
                                        speedClass: Option[Double],
                                        heightWater: Option[Double],
                                        rangeBank: Option[Double],
                                        width: Option[Double],
                                        surface: Option[Double],
                                        volume: Option[Double],
                                        depth: Option[Double],
                                        verticalZone: Option[Double],
                                        clogging: Option[Double],
                                        cloggingClass: Option[Double],
                                        materiel: Option[Double],
                                        vegetation: Option[String],
                                        comment: Option[String],
                                        diatomees: Option[Double],
                                        faciesSecond: Option[Double],
                                        sampleGroup: Option[Double],
                                        speed: Option[String],
                                        shady: Option[Double],
                                        cloggingType: Option[Double],
                                        blade: Option[String],
                                        nbsupports: Option[Double])

/**
 * JSON keys come from the Scala field names, not the database columns, so the operation code is
 * written as "codeOpe" rather than "codeoperation".
 */
object HydrobioOperationPrelevement {
  // More than 22 fields: the play-json-extensions macro is used instead of Json.format
  implicit val format: Format[HydrobioOperationPrelevement] = Jsonx.formatCaseClass[HydrobioOperationPrelevement]
  /**
   * Row parser for this record. A row fails to parse if either required column is missing or null.
   * Optional columns that are null become None.
   */
  val parser = {
    // Columns are matched by name, so their order in the SELECT does not matter. What matters is
    // that each column's type converts to the Double, Int or String requested here.
    get[Double]("codequalitometre") ~
      get[Double]("codeoperation") ~
      get[Option[Int]]("indice") ~
      get[Option[String]]("codeprelevement") ~
      get[Option[Double]]("phase") ~
      get[Option[String]]("codesubstrat") ~
      get[Option[String]]("codesubstratsecondaire") ~
      get[Option[Double]]("classevitesse") ~
      get[Option[Double]]("hauteureau") ~
      get[Option[Double]]("distanceberge") ~
      get[Option[Double]]("largeur") ~
      get[Option[Double]]("surface") ~
      get[Option[Double]]("volume") ~
      get[Option[Double]]("profondeur") ~
      get[Option[Double]]("zoneverticale") ~
      get[Option[Double]]("colmatage") ~
      get[Option[Double]]("classecolmatage") ~
      get[Option[Double]]("materiel") ~
      get[Option[String]]("vegetation") ~
      get[Option[String]]("commentaires") ~
      get[Option[Double]]("diatomees") ~
      get[Option[Double]]("faciessecondaire") ~
      get[Option[Double]]("groupeprelevement") ~
      get[Option[String]]("vitesse") ~
      get[Option[Double]]("ombrage") ~
      get[Option[Double]]("typecolmatage") ~
      get[Option[String]]("lame") ~
      get[Option[Double]]("nbsupports") map {
      // The 28 bound names are passed to the constructor strictly by position. Many neighbours
      // share a type, so a swap still compiles: passing s before w would silently store surface as
      // width.
      case quali ~ ope ~ ind ~ codeSample ~ pha ~ sub ~ secSub ~ speedClass ~ height ~ rangeBank ~ w ~ s ~ v ~ d ~
        vertical ~ clog ~ clogC ~ materiel ~ vegetation ~ commentaires ~ diat ~ secondFac ~ sampleGroup ~ speed ~
        shady ~ clogT ~ blade ~ nbSupp => HydrobioOperationPrelevement(quali, ope, ind, codeSample, pha, sub, secSub,
        speedClass, height, rangeBank, w, s, v, d, vertical, clog, clogC, materiel, vegetation, commentaires, diat,
        secondFac, sampleGroup, speed, shady, clogT, blade, nbSupp)
    }
  }
}
