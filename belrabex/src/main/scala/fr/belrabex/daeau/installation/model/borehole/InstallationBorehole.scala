/*
 * Models a borehole sheet as 37 fields, with the id required and every other one optional. It maps
 * the sheet from a database row through a by-name Anorm parser, and to and from JSON through a
 * Jsonx Format. The parser chains 37 get calls whose order matches the constructor's, and its
 * match unpacks the nested ~ result straight into the constructor. BoreholeWithLinks copies these
 * same fields in the same order to attach link lists, so a field added here must be added there
 * too.
 */
package fr.belrabex.daeau.installation.model.borehole

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import anorm.SqlParser.get
import anorm.{RowParser, ~}
import fr.belrabex.utils.DateTimeFormatUtil._
import org.joda.time.DateTime
import play.api.libs.json.Format

/** The borehole sheet of an installation (a row of inst_forages); id is the installation code. */
case class InstallationBorehole(id: Long,
                                nature: Option[Int] = None,
                                superficialWaterIsolation: Option[Boolean] = None,
                                supIsolationToVerify: Option[Boolean] = None,
                                nonIsolatedWaterTables: Option[String] = None,
                                isolatedWaterTables: Option[String] = None,
                                isolationToVerify: Option[Boolean] = None,
                                isolationComment: Option[String] = None,
                                waterTableAccompaniment: Option[Boolean] = None,
                                watershed: Option[String] = None,
                                hourWaterFlow: Option[Double] = None,
                                yearWaterFlow: Option[Double] = None,
                                cementationTubing: Option[Boolean] = None,
                                pumpType: Option[String] = None,
                                zReferenceMark: Option[Double] = None,
                                referenceMarkComment: Option[String] = None,
                                arrestCode: Option[String] = None,
                                arrestDate: Option[DateTime] = None,
                                serviceDate: Option[DateTime] = None,
                                allowedHourWaterFlow: Option[Double] = None,
                                allowedYearWaterVolume: Option[Double] = None,
                                operator: Option[Int] = None,
                                managementUnit: Option[String] = None,
                                distributionUnit: Option[String] = None,
                                fieldMode: Option[Int] = None,
                                depth: Option[Double] = None,
                                surfaceGeology: Option[String] = None,
                                pumpDepth: Option[Double] = None,
                                drillingBlowRate: Option[Double] = None,
                                overflowPresence: Option[Boolean] = None,
                                overflowRating: Option[Double] = None,
                                arrestValidityDuration: Option[Int] = None,
                                gravitationalStation: Option[Boolean] = None,
                                dayVolumeAllowed: Option[Double] = None,
                                sharedVolumeCapture: Option[Double] = None,
                                operatingDayTime: Option[Double] = None,
                                withdrawnFlowTest: Option[Double] = None)

object InstallationBorehole {
  // Columns are read by name
  implicit val parser: RowParser[InstallationBorehole] =
    // codeinstallation is the only column read as a bare value, so a row where it is NULL fails to
    // parse, whereas every other column turns NULL into None. A row with only codeinstallation 7
    // set parses as InstallationBorehole(7). Several column names differ from their field names:
    // numeroarreteprefectoral feeds arrestCode, datearreteprefectoral feeds arrestDate,
    // codebassinversant feeds watershed, modegisement feeds fieldMode, debitsoufflageforation
    // feeds drillingBlowRate, cotetropplein feeds overflowRating and debitprelevableessai feeds
    // withdrawnFlowTest.
    get[Long]("codeinstallation") ~
      get[Option[Int]]("codenature") ~
      get[Option[Boolean]]("isolationeausup") ~
      get[Option[Boolean]]("isolationsupaverifier") ~
      get[Option[String]]("nappesnonisolees") ~
      get[Option[String]]("nappesisolees") ~
      get[Option[Boolean]]("isolationaverifier") ~
      get[Option[String]]("commentaireisolation") ~
      get[Option[Boolean]]("nappeaccompagnement") ~
      get[Option[String]]("codebassinversant") ~
      get[Option[Double]]("debitheure") ~
      get[Option[Double]]("debitannee") ~
      get[Option[Boolean]]("cimentationtubage") ~
      get[Option[String]]("typepompe") ~
      get[Option[Double]]("zrepere") ~
      get[Option[String]]("commentairerepere") ~
      get[Option[String]]("numeroarreteprefectoral") ~
      get[Option[DateTime]]("datearreteprefectoral") ~
      get[Option[DateTime]]("dateservice") ~
      get[Option[Double]]("debitheureautorise") ~
      get[Option[Double]]("volumeannuelautorise") ~
      get[Option[Int]]("exploitant") ~
      get[Option[String]]("unitegestion") ~
      get[Option[String]]("unitedistribution") ~
      get[Option[Int]]("modegisement") ~
      get[Option[Double]]("profondeur") ~
      get[Option[String]]("geologiesurface") ~
      get[Option[Double]]("profpompe") ~
      get[Option[Double]]("debitsoufflageforation") ~
      get[Option[Boolean]]("presencetropplein") ~
      get[Option[Double]]("cotetropplein") ~
      get[Option[Int]]("dureevaliditearrete") ~
      get[Option[Boolean]]("ouvragegravitaire") ~
      get[Option[Double]]("volumejourautorise") ~
      get[Option[Double]]("volumepartage") ~
      get[Option[Double]]("tempsfonctionnement") ~
      get[Option[Double]]("debitprelevableessai") map {
      // The binders pair with the get calls by position only; the eighteenth binder takes
      // datearreteprefectoral whatever it is called. Many neighbours share a type, such as
      // debitheure and debitannee, so a reordered binder compiles and silently swaps values. A new
      // column needs a get, a binder and a constructor argument, all at the same place.
      case id ~ nature ~ superficialWaterIsolation ~ supIsolationToVerify ~ nonIsolatedWaterTables ~ isolatedWaterTables ~
        isolationToVerify ~ isolationComment ~ waterTableAccompaniment ~ watershed ~ hourWaterFlow ~ yearWaterFlow ~
        cementationTubing ~ pumpType ~ zReferenceMark ~ referenceMarkComment ~ arrestCode ~ arrestDate ~
        serviceDate ~ allowedHourWaterFlow ~ allowedYearWaterVolume ~ operator ~ managementUnit ~ distributionUnit ~
        fieldMode ~ depth ~ surfaceGeology ~ pumpDepth ~ drillingBlowRate ~ overflowPresence ~
        overflowRating ~ arrestValidityDuration ~ gravitationalStation ~ dayVolumeAllowed ~ sharedVolumeCapture ~ operatingDayTime ~
        withdrawnFlowTest =>
        // The constructor call is positional too, so its arguments must keep the case class's
        // parameter order.
        InstallationBorehole(id, nature, superficialWaterIsolation, supIsolationToVerify, nonIsolatedWaterTables, isolatedWaterTables,
        isolationToVerify, isolationComment, waterTableAccompaniment, watershed, hourWaterFlow, yearWaterFlow,
        cementationTubing, pumpType, zReferenceMark, referenceMarkComment, arrestCode, arrestDate,
        serviceDate, allowedHourWaterFlow, allowedYearWaterVolume, operator, managementUnit, distributionUnit,
        fieldMode, depth, surfaceGeology, pumpDepth, drillingBlowRate, overflowPresence,
        overflowRating, arrestValidityDuration, gravitationalStation, dayVolumeAllowed, sharedVolumeCapture, operatingDayTime,
        withdrawnFlowTest)
    }

  /**
   * Jsonx.formatCaseClass covers the 37 fields, which is past the 22-field limit of Play JSON's
   * Json.format macro. Keys use the Scala names, so JSON carries arrestCode rather than
   * numeroarreteprefectoral, and reading requires id because it has neither Option nor default.
   */
  implicit val format: Format[InstallationBorehole] = Jsonx.formatCaseClass[InstallationBorehole]
}
