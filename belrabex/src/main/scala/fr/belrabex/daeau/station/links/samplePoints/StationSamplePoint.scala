/*
 * Holds one sample point row linked to a qualitometer, with its dates, upstream and downstream
 * coordinates, depths, photos and codes. The companion object derives a JSON Format from the field
 * names and an anorm row parser that reads French-named database columns. The parser's column
 * chain, its pattern and the constructor call line up by position, so all three must stay in the
 * same order.
 */
package fr.belrabex.daeau.station.links.samplePoints

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import anorm.SqlParser._
import anorm.~
import fr.belrabex.utils.DateTimeFormatUtil
import org.joda.time.DateTime
import play.api.libs.json.Format

/**
 * The JSON keys follow these field names, while the database columns follow the parser's names.
 * Only idQualitometer is required; every other field may be None.
 */
case class StationSamplePoint (
    idQualitometer: Double,
    idPoint: Option[Double],
    identifiant: Option[String],
    name: Option[String],
    startDate: Option[DateTime],
    endDate: Option[DateTime],
    totalLength: Option[Double],
    xUpstream: Option[Double],
    yUpstream: Option[Double],
    xDownstream: Option[Double],
    yDownstream: Option[Double],
    mainObject: Option[String],
    advise: Option[String],
    x: Option[Double],
    y: Option[Double],
    projection: Option[Double],
    advisedDepth: Option[Double],
    comment: Option[String],
    flowWidth: Option[Double],
    photo1: Option[String],
    photo2: Option[String],
    photo3: Option[String],
    photo4: Option[String],
    photo5: Option[String],
    photo6: Option[String],
    startDepth: Option[Double],
    endDepth: Option[Double],
    codeSupport: Option[Double],
    code: Option[String])

object StationSamplePoint {
  import DateTimeFormatUtil._
  /**
   * The macro derives reads and writes for all 29 fields, so it needs an implicit Format in scope
   * for each field type, including Option[DateTime].
   */
  implicit val format: Format[StationSamplePoint] = Jsonx.formatCaseClass[StationSamplePoint]
  /**
   * The type is inferred as a RowParser[StationSamplePoint]. The Option columns yield None on SQL
   * NULL, and a column missing from the result set makes the row fail.
   */
  implicit val parser = {
    // The non-Option Double means a NULL codequalitometre fails the row instead of defaulting.
    get[Double]("codequalitometre") ~
      get[Option[Double]]("codepoint") ~
      get[Option[String]]("identifiant") ~
      get[Option[String]]("nom") ~
      get[Option[DateTime]]("datedebut") ~
      get[Option[DateTime]]("datefin") ~
      get[Option[Double]]("longeurtotale") ~
      get[Option[Double]]("xamont") ~
      get[Option[Double]]("yamont") ~
      get[Option[Double]]("xaval") ~
      get[Option[Double]]("yaval") ~
      get[Option[String]]("objetprincipal") ~
      get[Option[String]]("recommendation") ~
      get[Option[Double]]("x") ~
      get[Option[Double]]("y") ~
      get[Option[Double]]("typeprojection") ~
      get[Option[Double]]("profondeurrecommandee") ~
      get[Option[String]]("commentaires") ~
      get[Option[Double]]("largeurdebit") ~
      get[Option[String]]("photo1") ~
      get[Option[String]]("photo2") ~
      get[Option[String]]("photo3") ~
      get[Option[String]]("photo4") ~
      get[Option[String]]("photo5") ~
      get[Option[String]]("photo6") ~
      get[Option[Double]]("profdebut") ~
      get[Option[Double]]("proffin") ~
      get[Option[Double]]("codesupportdefaut") ~
      get[Option[String]]("code") map {
      // Binding is positional. Swapping two Option[Double] columns still compiles but fills the
      // wrong fields; for example, typeprojection goes to projection only because both are
      // sixteenth.
      case codequalitometre ~ codepoint ~ identifiant ~ nom ~ datedebut ~ datefin ~ longeurtotale ~ xamont ~ yamont ~
            xaval ~ yaval ~ objetprincipal ~ recommendation ~ x ~ y ~ typeprojection ~ profondeurrecommandee ~
            commentaires ~ largeurdebit ~ photo1 ~ photo2 ~ photo3 ~ photo4 ~ photo5 ~ photo6 ~ profdebut ~ proffin ~
            codesupportdefaut ~ code
      => StationSamplePoint(codequalitometre, codepoint, identifiant, nom, datedebut, datefin, longeurtotale, xamont,
        yamont, xaval, yaval, objetprincipal, recommendation, x, y, typeprojection, profondeurrecommandee, commentaires,
        largeurdebit, photo1, photo2, photo3, photo4, photo5, photo6, profdebut, proffin, codesupportdefaut, code)
    }
  }
}
