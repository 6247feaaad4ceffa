/*
 * Describes one hydrobiology sample taken during an operation at a qualitometer, and how it is
 * read from a database row and converted to and from JSON. The companion's parser maps
 * French-named columns onto the English field names, and its JSON format is built from the same
 * case class fields.
 */
package fr.belrabex.daeau.quality.model.hydrobio

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import anorm.{RowParser, SqlParser, ~}
import play.api.libs.json.Format

/**
 * Only qualitometerId and operationId are required; the other 27 fields default to None, so a
 * sample can be built from a partial record. nbSupports and stability are the only integer fields,
 * and every other number is a Double.
 */
case class OperationSample(qualitometerId: Double, operationId: Double, id: Option[Double] = None,
                           sampleCode: Option[String] = None, phase: Option[Double] = None,
                           substrateCode: Option[String] = None, secondSubstrateCode: Option[String] = None,
                           speedClass: Option[Double] = None, waterHeight: Option[Double] = None,
                           distanceShore: Option[Double] = None, width: Option[Double] = None,
                           area: Option[Double] = None, volume: Option[Double] = None, depth: Option[Double] = None,
                           verticalZone: Option[Double] = None, sealing: Option[Double] = None,
                           sealingClass: Option[Double] = None, material: Option[String] = None,
                           vegetation: Option[String] = None, comment: Option[String] = None,
                           diatoms: Option[Double] = None, secondaryFacies: Option[Double] = None,
                           sampleGroup: Option[Double] = None, speed: Option[String] = None, shade: Option[Double] = None,
                           sealingType: Option[Double] = None, blade: Option[String] = None, nbSupports: Option[Int] = None,
                           stability: Option[Int] = None)

/**
 * Being the companion object, its implicits are found through OperationSample's implicit scope
 * without an import.
 */
object OperationSample  {
  // Case class has more than 22 fields, so the format comes from Jsonx
  implicit val format: Format[OperationSample] = Jsonx.formatCaseClass[OperationSample]

  /**
   * Column values are read as Double or Option types: an Option getter turns SQL NULL into None,
   * while the two plain Double getters fail the row if their column is NULL or missing.
   */
  implicit val parser: RowParser[OperationSample] = {
    // Getters are chained with ~ into left-nested pairs, so their order must match the pattern
    // below position for position; for example "indice" feeds id and "commentaires" feeds comment.
    SqlParser.get[Double]("codequalitometre") ~
      SqlParser.get[Double]("codeoperation") ~
      SqlParser.get[Option[Double]]("indice") ~
      SqlParser.get[Option[String]]("codeprelevement") ~
      SqlParser.get[Option[Double]]("phase") ~
      SqlParser.get[Option[String]]("codesubstrat") ~
      SqlParser.get[Option[String]]("codesubstratsecondaire") ~
      SqlParser.get[Option[Double]]("classevitesse") ~
      SqlParser.get[Option[Double]]("hauteureau") ~
      SqlParser.get[Option[Double]]("distanceberge") ~
      SqlParser.get[Option[Double]]("largeur") ~
      SqlParser.get[Option[Double]]("surface") ~
      SqlParser.get[Option[Double]]("volume") ~
      SqlParser.get[Option[Double]]("profondeur") ~
      SqlParser.get[Option[Double]]("zoneverticale") ~
      SqlParser.get[Option[Double]]("colmatage") ~
      SqlParser.get[Option[Double]]("classecolmatage") ~
      SqlParser.get[Option[String]]("materiel") ~
      SqlParser.get[Option[String]]("vegetation") ~
      SqlParser.get[Option[String]]("commentaires") ~
      SqlParser.get[Option[Double]]("diatomees") ~
      SqlParser.get[Option[Double]]("faciessecondaire") ~
      SqlParser.get[Option[Double]]("groupeprelevement") ~
      SqlParser.get[Option[String]]("vitesse") ~
      SqlParser.get[Option[Double]]("ombrage") ~
      SqlParser.get[Option[Double]]("typecolmatage") ~
      SqlParser.get[Option[String]]("lame") ~
      SqlParser.get[Option[Int]]("nbsupports") ~
      SqlParser.get[Option[Int]]("stabilite") map {

      // Bindings take values by position, not by column name, so swapping two getters of the same
      // type above would swap fields silently, with no compile error.
      case qualitometerId ~ operationId ~ id ~ sampleCode ~ phase ~ substrateCode ~ secondSubstrateCode ~ speedClass ~
        waterHeight ~ distanceShore ~ width ~ area ~ volume ~ depth ~ verticalZone ~ sealing ~ sealingClass ~ material ~
        vegetation ~ comment ~ diatoms ~ secondaryFacies ~ sampleGroup ~ speed ~ shade ~ sealingType ~ blade ~
        nbSupports ~ stability =>
        // Arguments follow the case class declaration order; many fields share the type
        // Option[Double], so a misplaced argument still compiles.
        OperationSample(qualitometerId, operationId, id, sampleCode, phase, substrateCode, secondSubstrateCode,
          speedClass, waterHeight, distanceShore, width, area, volume, depth, verticalZone, sealing, sealingClass,
          material, vegetation, comment, diatoms, secondaryFacies, sampleGroup, speed, shade, sealingType, blade,
          nbSupports, stability)
    }
  }
}
