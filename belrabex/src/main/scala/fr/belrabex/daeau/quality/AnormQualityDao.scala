/*
 * Reads and writes water-quality operations (qualitometres_points_operations), their samples
 * (prelevements), sub-samples (prelevements_echantillons) and analyses (chroniques_analyses)
 * through Anorm on a Play Database. Most public methods open a connection or transaction from db
 * and hand it to a WC twin that takes an implicit Connection, so several steps can share one
 * transaction. Filtered reads get where clauses, joins and extra tables from QualityFilterUtil and
 * splice them as raw SQL after `where 1=1`. Composite reads load operations first, then narrow
 * samples and analyses to those operation ids and attach them by (qualitometer, operation). Writes
 * first activate the referential codes they use, then stamp datemaj with the current time.
 */
package fr.belrabex.daeau.quality

import javax.inject.Inject

import anorm.SqlParser.{get, scalar}
import anorm._
import fr.belrabex.daeau.quality.chronicAnalysis._
import fr.belrabex.daeau.quality.operation.{CompleteOperation, OperationValidationInput, PrettyOperation, _}
import fr.belrabex.daeau.quality.sample.QualitySample
import fr.belrabex.daeau.quality.sampling.Sampling
import fr.belrabex.daeau.quality.threshold.ThresholdDao
import fr.belrabex.daeau.quality.utils.QualityFilterUtil
import fr.belrabex.daeau.referentials.fraction.itf.FractionDao
import fr.belrabex.daeau.referentials.parameter.itf.ParameterDao
import fr.belrabex.daeau.referentials.support.itf.SupportDao
import fr.belrabex.daeau.referentials.unit.itf.UnitDao
import fr.belrabex.utils.{DateUtil, StringUtil}
import org.joda.time.DateTime
import play.api.db.Database

import scala.collection.mutable.ListBuffer
import scala.util.{Failure, Success, Try}
import java.sql.Connection

/**
 * Every constructor parameter is implicit and injected. db supplies all connections; thresholdDao
 * is used only by the pretty analysis reads; the support, parameter, fraction and unit DAOs are
 * called only to activate codes before a row that uses them is written.
 */
class AnormQualityDao @Inject()(implicit db: Database, thresholdDao: ThresholdDao,
                                parameterDao: ParameterDao, supportDao: SupportDao,
                                fractionDao: FractionDao, unitDao: UnitDao)
  extends QualityDao {

  /**
   * Column list for prelevements under the alias p. getSamplesWC splices it verbatim, so the from
   * clause there must keep the alias p. Being a def, the string is rebuilt on each call.
   */
  def sampleColumns: String = "p.numprelevement," +
    "p.codequalitometre," +
    "p.datedebut," +
    "p.commentaire," +
    "p.interpretationlabo," +
    "p.codeproducteurprincipal," +
    "p.referenceproducteurprincipal," +
    "p.numlaboprincipal," +
    "p.codelaboprincipal," +
    "p.referencelaboprincipal," +
    "p.accreditation," +
    "p.codelieuprincipal," +
    "p.codedifficulteprincipal," +
    "p.codefractionprincipal," +
    "p.codemethodefractionprincipal," +
    "p.codesupportprincipal," +
    "p.operateur," +
    "p.representativite," +
    "p.coderesponsableprincipal," +
    "p.codeoperation," +
    "p.codedemande"

  /**
   * Full operation column list. Names without the qpo prefix are resolved by the database across
   * every table in the from clause, so a table added by a filter must not carry the same column
   * names, or the query becomes ambiguous.
   */
  def operationColumns: String = "qpo.codequalitometre," +
    "qpo.codeoperation," +
    "qpo.datedebut," +
    "longeur," +
    "largeurmoyenne," +
    "interpretation," +
    "qualification," +
    "statut," +
    "qpo.commentaires," +
    "modeconservationprincipal," +
    "modeconservationsecondaire," +
    "superficiemouillee," +
    "situationparticuliere," +
    "qpo.codepoint," +
    "codedeterminateur," +
    "codeproducteur," +
    "codepreleveur," +
    "supportbiologique," +
    "protocolebiologique," +
    "vitesse," +
    "ombrag," +
    "continu," +
    "commentaireresultat," +
    "microprelevement," +
    "saisonnalite," +
    "localisation," +
    "contactproducteur," +
    "contactpreleveur," +
    "contactdeterminateur," +
    "qpo.jobexecutionid," +
    "methodeanalyse," +
    "qpo.accreditation," +
    "bancarisationautorise," +
    "qpo.codecampagne," +
    "qpo.datemaj," +
    "qpo.loginmaj"

  /**
   * Reduced operation column list, read by getOperationsLightWC into OperationLight. It adds or
   * drops columns only together with that parser.
   */
  def operationLightColumns: String = "qpo.codequalitometre," +
    "qpo.codeoperation," +
    "qpo.datedebut," +
    "qualification," +
    "qpo.statut," +
    "modeconservationprincipal," +
    "qpo.codepoint," +
    "codeproducteur," +
    "qpo.codepreleveur," +
    "supportbiologique," +
    "protocolebiologique," +
    "localisation," +
    "qpo.jobexecutionid," +
    "qpo.accreditation," +
    "qpo.codecampagne," +
    "qpo.datemaj," +
    "qpo.loginmaj"

  /**
   * Opens a pooled connection only for the duration of the read and delegates to getOperationsWC.
   */
  override def getOperations(filter: QualityFilter) : Seq[QualityOperation] =
    db.withConnection{ implicit c => getOperationsWC(filter)}

  /**
   * `#$` inserts text raw rather than binding it. otherTables sits before
   * `qualitometres_points_operations qpo` in the from list, so it must be empty or end with a
   * separator. wheres follows `1=1`, so each clause in it must start with `and`.
   */
  override def getOperationsWC(filter: QualityFilter)(implicit c: Connection) : Seq[QualityOperation] = {
    val (wheres, joins, otherTables) = QualityFilterUtil.getOperationFilters(filter)
    SQL"""
            select #$operationColumns
            from
                #$otherTables
                qualitometres_points_operations qpo
                    #$joins
            where 1=1 #$wheres """.as(QualityOperation.parser.*)
  }

  /**
   * Three reads, each on its own connection: light operations, then samples and light pretty
   * analyses narrowed to those operations. Results are grouped by (qualitometer, operation) and
   * each operation gets at most one sample plus its analyses. For example, operation 3.0 on
   * qualitometer 12 looks up samples under (12, Some(3)) and analyses under (12, 3). It gets None
   * and Nil when nothing matches.
   */
  override def getPrettyOperations(filter: QualityFilter): Seq[PrettyOperation] = {
    val operations = getOperationsLight(filter)

    // Operation ids are Doubles here and become Ints in the filter, e.g. 3.0 becomes 3. The sample
    // and analysis lookups below use the same conversion, so their keys match.
    val filterWithOperationsIds = filter.copy(operations = Some(operations.map(o => o.id.toInt)))

    // A sample's operation is optional, so the key holds an Option. Samples without an operation
    // land under (q, None), and no operation looks them up.
    val samples = getSamples(filterWithOperationsIds).groupBy(s => (s.qualitometer, s.operation.map(_.toInt)))
    val analysis = getPrettyAnalysisLight(filterWithOperationsIds).groupBy(a => (a.analysis.qualitometer, a.operation.toInt))

    // Only the first sample in a group is kept, so if several samples share an operation, all but
    // one are dropped from the result.
    operations.map(op => PrettyOperation(op, samples.get((op.qualitometer, Some(op.id.toInt))).flatMap(_.headOption), analysis.getOrElse((op.qualitometer, op.id.toInt), Nil)))
  }

  /**
   * The three reads run on one connection inside a transaction, unlike getPrettyOperations.
   */
  override def getCompleteOperations(filter: QualityFilter) : Seq[CompleteOperation] = {
    db.withTransaction { implicit c =>
      getCompleteOperationsWC(filter)
    }
  }

  /**
   * Same stitching as getPrettyOperations, but with full operations and raw QualityAnalysis rows
   * grouped by their own qualitometer and operation fields. All queries use the caller's
   * connection.
   */
  override def getCompleteOperationsWC(filter: QualityFilter)(implicit c: Connection) : Seq[CompleteOperation] = {
    val operations = getOperationsWC(filter)

    val filterWithOperationsIds = filter.copy(operations = Some(operations.map(o => o.id.toInt)))

    val samples = getSamplesWC(filterWithOperationsIds).groupBy(s => (s.qualitometer, s.operation.map(_.toInt)))
    val analysis = getAnalysisWC(filterWithOperationsIds).groupBy(a => (a.qualitometer, a.operation.toInt))

    operations.map(op => CompleteOperation(op, samples.get((op.qualitometer, Some(op.id.toInt))).flatMap(_.headOption), analysis.getOrElse((op.qualitometer, op.id.toInt), Nil)))
  }

  /**
   * Connection-opening wrapper around getOperationsLightWC.
   */
  override def getOperationsLight(filter: QualityFilter) : Seq[OperationLight]  = {
    db.withConnection{ implicit c => getOperationsLightWC(filter)}
  }

  /**
   * Same filter splicing and from-list layout as getOperationsWC, with the reduced column list.
   */
  override def getOperationsLightWC(filter: QualityFilter)(implicit c: Connection) : Seq[OperationLight]  = {
    val (wheres, joins, otherTables) = QualityFilterUtil.getOperationFilters(filter)
    SQL"""
            select #$operationLightColumns
            from
                #$otherTables
                qualitometres_points_operations qpo
                    #$joins
            where 1=1 #$wheres """.as(OperationLight.parser.*)
  }

  /**
   * Wrapper that opens a connection without a transaction. The `user: String` in the call is only
   * a type ascription.
   */
  override def updateOperationDateAndLogin(qualitometer: Double, operationId: Double, user: String): Int = {
    db.withConnection{ implicit c => updateOperationDateAndLoginWC(qualitometer, operationId, user: String)}
  }

  override def updateOperationDateAndLoginWC(qualitometer: Double, operationId: Double, user: String)(implicit c: Connection): Int = {
    // Touches the operation's modification stamp using the JVM's clock. The result is the number
    // of rows changed, 0 when no operation matches the pair of keys.
    SQL"UPDATE qualitometres_points_operations SET datemaj=${new DateTime().toDate}, loginmaj=$user WHERE codequalitometre=$qualitometer AND codeoperation=$operationId"
      .executeUpdate()
  }

  /**
   * Runs in one transaction: lock, number and insert the operation, then optionally number and
   * insert one sample tied to it. Returns (new operation code, new sample number or -1, rows
   * inserted for the operation).
   */
  override def createOperation(op: QualityOperation, sampleOpt: Option[QualitySample]) : (Double, Double, Int) = db.withTransaction { implicit c =>
    // Provide next Operation Id
    SQL"LOCK TABLE qualitometres_points_operations IN SHARE ROW EXCLUSIVE MODE".execute()
    // In PostgreSQL, SHARE ROW EXCLUSIVE conflicts with itself and with the row locks taken by
    // inserts. Concurrent creators therefore wait until this transaction commits, and max+1 cannot
    // be handed out twice. Numbering is per qualitometer: if its highest code is 7 the new one is
    // 8, and with no operations coalesce gives 0, so the first is 1.
    val codeOperation = SQL"select coalesce(max(codeoperation),0) from qualitometres_points_operations where codequalitometre=${op.qualitometer}"
      .as(scalar[Double].single) + 1

    // Insert activated supports in DB
    op.support.map(s => {
      // The support code is passed as the text of its integer part, e.g. 4.0 becomes "4". map is
      // used only for the side effect, and nothing happens when support is None.
      supportDao.activateSupportsWC(List(s.toInt.toString))
    })

    // Insert Operation
    val update = SQL"""
              insert into qualitometres_points_operations (codequalitometre, codeoperation, datedebut, longeur, largeurmoyenne, interpretation, qualification, statut, commentaires, modeconservationprincipal, modeconservationsecondaire, superficiemouillee, situationparticuliere, codepoint, codedeterminateur, codeproducteur, codepreleveur, supportbiologique, protocolebiologique, vitesse, ombrag, continu, commentaireresultat, microprelevement, saisonnalite, localisation, contactproducteur, contactpreleveur, contactdeterminateur, jobexecutionid, methodeanalyse, accreditation, bancarisationautorise, codecampagne, datemaj, loginmaj)
              values (
              ${op.qualitometer},
              $codeOperation,
              ${op.date.toDate},
              ${op.length},
              ${op.mediumWidth},
              ${op.interpretation},
              ${op.qualification},
              ${op.status},
              ${op.comment},
              ${op.methodOfPrincipalConservation},
              ${op.methodOfSecondConservation},
              ${op.wetArea},
              ${op.particularSituation},
              ${op.point},
              ${op.determiner},
              ${op.producer},
              ${op.sampler},
              ${op.support},
              ${op.method},
              ${op.speed},
              ${op.shady},
              ${op.continu},
              ${op.resultComment},
              ${op.microSampling},
              ${op.seasonality},
              ${op.localization},
              ${op.producerContact},
              ${op.samplerContact},
              ${op.determinerContact},
              ${op.jobExecutionId},
              ${op.analysisMethod},
              ${op.accreditation},
              ${op.authorizationBanking},
              ${op.campaign},
              ${new DateTime().toDate},
              ${op.updateLogin}
              )
           """
      .executeUpdate()

    // Insert sample link to this operation (always only one sample when creating)
    val numSample = sampleOpt.map(sample => {
      // The sample number is also max+1 per qualitometer, e.g. 1 for a station without samples. It
      // is read inside the same transaction.
      val num = SQL"select coalesce(max(numprelevement),0) from prelevements where codequalitometre = ${op.qualitometer}"
        .as(scalar[Double].single) + 1
      // The sample row takes codeoperation from the newly computed code, not from
      // sample.operation. It therefore always points at the operation just inserted.
      SQL"""
                INSERT INTO prelevements (numprelevement,codequalitometre,datedebut,commentaire,interpretationlabo,codeproducteurprincipal,
                    referenceproducteurprincipal,numlaboprincipal,codelaboprincipal,referencelaboprincipal,accreditation,codelieuprincipal,
                    codedifficulteprincipal,codefractionprincipal,codemethodefractionprincipal,codesupportprincipal,operateur,representativite,
                    coderesponsableprincipal,codeoperation,codedemande)
                VALUES (
                    $num,
                    ${op.qualitometer},
                    ${sample.date.toDate},
                    ${sample.comment},
                    ${sample.laboInterpretation},
                    ${sample.producer},
                    ${sample.producerRef},
                    ${sample.numLabo},
                    ${sample.labo},
                    ${sample.refLabo},
                    ${sample.accreditation},
                    ${sample.localization},
                    ${sample.difficulty},
                    ${sample.fraction},
                    ${sample.methodOfFraction},
                    ${sample.support},
                    ${sample.operator},
                    ${sample.representativeness},
                    ${sample.manager},
                    $codeOperation,
                    ${sample.request}
                )
            """
        .executeUpdate()
      // The new sample number is returned. When sampleOpt is None the whole block is skipped and
      // -1 stands in the result tuple.
      num
    }).getOrElse(-1d)

    (codeOperation, numSample, update)
  }

  /**
   * Runs the update on a plain connection. The support activation and the update are not wrapped
   * in a transaction here.
   */
  override def updateOperation(op: QualityOperation) : Int = db.withConnection {implicit c => updateOperationWC(op)}
  /**
   * Overwrites every editable column of the operation identified by (qualitometer, id); the two
   * key columns themselves are never changed. datemaj is set to now and loginmaj comes from
   * op.updateLogin. Returns the matched row count.
   */
  override def updateOperationWC(op: QualityOperation)(implicit c: Connection) : Int = {
    // Insert activated supports in DB
    op.support.map(s => {
      supportDao.activateSupportsWC(List(s.toInt.toString))
    })
    SQL"""
             UPDATE qualitometres_points_operations SET
             datedebut=${op.date.toDate},
             longeur=${op.length},
             largeurmoyenne=${op.mediumWidth},
             interpretation=${op.interpretation},
             qualification=${op.qualification},
             statut=${op.status},
             commentaires=${op.comment},
             modeconservationprincipal=${op.methodOfPrincipalConservation},
             modeconservationsecondaire=${op.methodOfSecondConservation},
             superficiemouillee=${op.wetArea},
             situationparticuliere=${op.particularSituation},
             codepoint=${op.point},
             codedeterminateur=${op.determiner},
             codeproducteur=${op.producer},
             codepreleveur=${op.sampler},
             supportbiologique=${op.support},
             protocolebiologique=${op.method},
             vitesse=${op.speed},
             ombrag=${op.shady},
             continu=${op.continu},
             commentaireresultat=${op.resultComment},
             microprelevement=${op.microSampling},
             saisonnalite=${op.seasonality},
             localisation=${op.localization},
             contactproducteur=${op.producerContact},
             contactpreleveur=${op.samplerContact},
             contactdeterminateur=${op.determinerContact},
             jobexecutionid=${op.jobExecutionId},
             methodeanalyse=${op.analysisMethod},
             accreditation=${op.accreditation},
             bancarisationautorise=${op.authorizationBanking},
             codecampagne=${op.campaign},
             datemaj=${new DateTime().toDate},
             loginmaj=${op.updateLogin}
             where codequalitometre=${op.qualitometer} AND codeoperation = ${op.id}
           """
      .executeUpdate()
  }

  /**
   * In one transaction, in this order: analyses of the operation take the sample's lab and the
   * operation's status and qualification; the operation row is rewritten; then the sample row is
   * rewritten. Only the sample update's row count is returned.
   */
  override def updateOperationWithSample(op: QualityOperation, sample: QualitySample) : Int = db.withTransaction{implicit c =>
    updateAnalysisWithOperationWC(op, sample)
    updateOperationWC(op)
    // The sample is matched by qualitometer, the operation's id and the sample's own id.
    // codeoperation is then set from sample.operation, so a differing value moves the sample to
    // another operation.
    SQL"""
             UPDATE prelevements set
             datedebut=${sample.date.toDate},
             commentaire=${sample.comment},
             interpretationlabo=${sample.laboInterpretation},
             codeproducteurprincipal=${sample.producer},
             referenceproducteurprincipal=${sample.producerRef},
             numlaboprincipal=${sample.numLabo},
             codelaboprincipal=${sample.labo},
             referencelaboprincipal=${sample.refLabo},
             accreditation=${sample.accreditation},
             codelieuprincipal=${sample.localization},
             codedifficulteprincipal=${sample.difficulty},
             codefractionprincipal=${sample.fraction},
             codemethodefractionprincipal=${sample.methodOfFraction},
             codesupportprincipal=${sample.support},
             operateur=${sample.operator},
             representativite=${sample.representativeness},
             coderesponsableprincipal=${sample.manager},
             codeoperation=${sample.operation},
             codedemande=${sample.request}
             WHERE codequalitometre=${op.qualitometer} AND codeoperation=${op.id} AND numprelevement=${sample.id}
           """
      .executeUpdate()
  }

  /**
   * Wraps the cascade in a transaction, so an exception from any delete undoes all of them.
   */
  override def deleteOperation(op: QualityOperation) : Int =
    db.withTransaction{implicit c => deleteOperationWC(op.qualitometer, op.id)}

  /**
   * Deletes every row keyed on the (qualitometer, operation) pair from each dependent table and
   * the operation itself, and returns the total of all row counts.
   */
  override def deleteOperationWC(qualito:Double, opId: Double)(implicit c: Connection) : Int = {
    SQL"DELETE FROM qualitometres_operations_prelevements WHERE codeQualitometre=$qualito AND codeOperation=$opId"
      .executeUpdate() +
      SQL"DELETE FROM qualitometres_operations_liste WHERE codeQualitometre=$qualito AND codeOperation=$opId"
        .executeUpdate() +
      SQL"DELETE FROM qualitometres_operations_resultats WHERE codeQualitometre=$qualito AND codeOperation=$opId"
        .executeUpdate() +
      SQL"DELETE FROM qualitometres_operations_rec WHERE codeQualitometre=$qualito AND codeOperation=$opId"
        .executeUpdate() +
      SQL"DELETE FROM qualitometres_points_operations_env WHERE codeQualitometre=$qualito AND codeOperation=$opId"
        .executeUpdate() +
      SQL"DELETE FROM qualitometres_points_operations_reseaux WHERE codeQualitometre=$qualito AND codeOperation=$opId"
        .executeUpdate() +
      SQL"DELETE from qualitometres_points_operations WHERE codequalitometre=$qualito AND codeoperation=$opId"
        .executeUpdate()+
      // These three observation tables name the station column codequalitometres, with a trailing
      // s.
      SQL"delete from  qualitometres_operations_observation_lot where codequalitometres =$qualito and  codeoperation=$opId  "
        .executeUpdate()+
      SQL"delete from  qualitometres_operations_observation_ambiance where codequalitometres =$qualito and  codeoperation=$opId  "
        .executeUpdate()+
      SQL"delete from  qualitometres_operations_observation  where codequalitometres =$qualito and  codeoperation=$opId  "
        .executeUpdate()+
      // This must run before the prelevements delete below. Its subquery finds sub-samples through
      // the operation's samples, and once those samples are gone it would match nothing.
      SQL"DELETE from prelevements_echantillons WHERE codequalitometre=$qualito AND numprelevement in (select numprelevement from prelevements where codequalitometre=$qualito AND codeoperation=$opId)".executeUpdate()+
      SQL"delete from prelevements where codequalitometre=$qualito AND codeOperation=$opId".executeUpdate()+
      SQL"delete from chroniques_analyses where codequalitometre=$qualito AND codeOperation=$opId".executeUpdate()+
      SQL"delete from qualitometres_listes where codequalitometre=$qualito and codeoperation=$opId"
    .executeUpdate() + {
      // The savepoint wraps the last delete, whose table name depends on the station. In
      // PostgreSQL a failed statement aborts the whole transaction, so rolling back to the
      // savepoint keeps the earlier deletes committable and the failure counts as 0 rows.
      val saveList = c.setSavepoint("list")
      // single requires exactly one qualitometres row. Otherwise it throws outside the Try, and
      // withTransaction rolls back the whole cascade.
      val code = SQL"select codebss from qualitometres where codequalitometre =$qualito"
        .as(scalar[String].single)
      // The station's codebss is appended raw to the table name, so each station has its own
      // qualitometres_liste_ table.
      Try(SQL"DELETE FROM qualitometres_liste_#$code WHERE codeOperation=$opId".executeUpdate()
      ) match {
        case Success(nbDelete) =>
          c.releaseSavepoint(saveList)
          nbDelete
        case Failure(_) =>
          c.rollback(saveList)
          0
      }
    } }

  /**
   * Returns an operation whose datedebut equals the station's latest date. If several share that
   * date, limit 1 without order picks any one of them. With no dated operation the max is null,
   * the equality never holds, and the result is None.
   */
  override def getLastOperation(qualitoId: Double) : Option[QualityOperation] = db.withConnection{ implicit c =>
    SQL"""select #$operationColumns from qualitometres_points_operations qpo where qpo.codequalitometre=$qualitoId and datedebut=(
             select max(datedebut) from qualitometres_points_operations qpo2 where qpo2.codequalitometre=$qualitoId
             ) limit 1""".as(QualityOperation.parser.singleOpt)
  }

  /**
   * An aggregate always yields exactly one row, null when the station has no dated operation,
   * hence the Option read with single.
   */
  override def getLastDate(qualitoId: Double) : Option[DateTime] = db.withConnection{ implicit c =>
    SQL"select max(datedebut) from qualitometres_points_operations qpo where qpo.codequalitometre=$qualitoId limit 1"
      .as(scalar[Option[DateTime]].single)
  }

  /**
   * For each input, builds SET clauses only for the fields that are defined, across the operation,
   * its samples and its analyses, all matched by (qualitometerId, operationId). All inputs run in
   * one transaction, and the result is the sum of every row count.
   */
  override def applyOperationsValidation(inputs: Seq[OperationValidationInput]): Int = db.withTransaction { implicit c =>
    inputs.map { input =>
      // SET fragments and their named parameters are kept per table. Placeholders such as {status}
      // reuse a name, but each statement binds only its own list.
      val sample: ListBuffer[String] = ListBuffer()
      val operation: ListBuffer[String] = ListBuffer()
      val analysis: ListBuffer[String] = ListBuffer()
      val sampleParams: ListBuffer[NamedParameter] = ListBuffer()
      val operationParams: ListBuffer[NamedParameter] = ListBuffer()
      val analysisParams: ListBuffer[NamedParameter] = ListBuffer()
      // The producer goes to both the samples and the operation.
      if (input.producer.isDefined) {
        sample += "codeproducteurprincipal={producer}"
        sampleParams += (("producer" -> input.producer.get): NamedParameter)
        operation += "codeproducteur={producer}"
        operationParams += (("producer" -> input.producer.get): NamedParameter)
      }
      // The lab goes to the samples and the analyses, but not the operation.
      if (input.labo.isDefined) {
        sample += "codelaboprincipal={labo}"
        sampleParams += (("labo" -> input.labo.get): NamedParameter)
        analysis += "codelabo={labo}"
        analysisParams += (("labo" -> input.labo.get): NamedParameter)
      }
      // The operation gets the status as given, while the analyses store it as text, matching the
      // varchar cast used when reading them.
      if (input.status.isDefined) {
        operation += "statut={status}"
        operationParams += (("status" -> input.status.get): NamedParameter)
        analysis += "statutmesure={status}"
        analysisParams += (("status" -> input.status.get.toString): NamedParameter)
      }
      // Same split as status: native value on the operation, string form on the analyses.
      if (input.qualification.isDefined) {
        operation += "qualification={qualification}"
        operationParams += (("qualification" -> input.qualification.get): NamedParameter)
        analysis += "codequalification={qualification}"
        analysisParams += (("qualification" -> input.qualification.get.toString): NamedParameter)
      }
      // Reversed from status: the samples get the string form and the operation gets the raw
      // value.
      if (input.support.isDefined) {
        sample += "codesupportprincipal={support}"
        sampleParams += (("support" -> input.support.get.toString): NamedParameter)
        operation += "supportbiologique={support}"
        operationParams += (("support" -> input.support.get): NamedParameter)
      }
      // The campaign exists only on the operation.
      if (input.campaign.isDefined) {
        operation += "codecampagne={campaign}"
        operationParams += (("campaign" -> input.campaign.get): NamedParameter)
      }
      // The key parameters are appended to each table's list, so every WHERE clause below can bind
      // them.
      val keys: Seq[NamedParameter] = Seq("qualitometerId" -> input.qualitometerId, "operationId" -> input.operationId)
      var res = 0
      // Each UPDATE runs only when its SET list is non-empty, since an empty SET would be invalid
      // SQL. For example, an input with only a lab runs two statements, on the samples and the
      // analyses, and skips the operation.
      if (operation.nonEmpty)
        res += SQL(s"UPDATE qualitometres_points_operations SET ${operation.mkString(",")} WHERE codequalitometre={qualitometerId} AND codeoperation={operationId}")
          .on(operationParams ++ keys: _*)
          .executeUpdate()
      if (sample.nonEmpty)
        res += SQL(s"UPDATE prelevements SET ${sample.mkString(",")} WHERE codequalitometre={qualitometerId} AND codeoperation={operationId}")
          .on(sampleParams ++ keys: _*)
          .executeUpdate()
      if (analysis.nonEmpty)
        res += SQL(s"UPDATE chroniques_analyses SET ${analysis.mkString(",")} WHERE codequalitometre={qualitometerId} AND codeoperation={operationId}")
          .on(analysisParams ++ keys: _*)
          .executeUpdate()

      // Rows changed for this input across the three tables.
      res
    }.sum
  }

  /**
   * Returns one (qualitometer, date) pair per dated operation, so a station appears once per
   * operation.
   */
  override def getSituation(ids: Seq[Double]) : Seq[(Double, DateTime)] = db.withConnection { implicit c =>
    if (ids.isEmpty)
      // An empty id list returns early, because Anorm would otherwise expand it into an empty IN
      // list, which is invalid SQL.
      List()
    else {
      // Columns are read by position: 1 is codequalitometre and 2 is datedebut.
      val parser = get[Double](1) ~ get[DateTime](2)
      SQL"""
                select codequalitometre, datedebut from qualitometres_points_operations where codequalitometre in ($ids) AND datedebut is not null
           """
        .as(parser.*)
        .map { case a ~ b => (a, b) }
    }
  }

  /**
   * Connection-opening wrapper around getSamplesWC.
   */
  override def getSamples(filter: QualityFilter) : Seq[QualitySample] =  db.withConnection {implicit c => getSamplesWC(filter)}
  /**
   * Unlike the operation queries, otherTables and joins here come right after `prelevements p`.
   * The string is assembled first, then passed whole as raw SQL.
   */
  override def getSamplesWC(filter: QualityFilter)(implicit c: Connection) : Seq[QualitySample] =  {
    val (wheres, joins, otherTables) = QualityFilterUtil.getSampleFilters(filter)
    val req = s"select $sampleColumns from prelevements p $otherTables $joins where 1=1 $wheres"
    SQL"#$req".as(QualitySample.parser.*)
  }

  /**
   * Analysis rows are joined to their operation by a left join, so qpo columns can be null. The
   * two coalesce columns use the analysis's own qualification or status and fall back to the
   * operation's. For example, a null codequalification with qpo.qualification 1 reads as "1".
   */
  def analysisColumns: String = "cha.codequalitometre," +
    "cha.numanalyse," +
    "cha.numprelevement," +
    "cha.codeoperation," +
    "qpo.datedebut," +
    "cha.dateanalyse," +
    "cha.codeparametre," +
    "cha.codeunite," +
    "cha.resultat," +
    "cha.coderemarque," +
    "qpo.supportbiologique," +
    "cha.codelieu," +
    "cha.limitequantification," +
    "cha.limitedetection," +
    "cha.seuilsaturation," +
    "coalesce(cha.codequalification, cast(qpo.qualification as varchar))," +
    "coalesce(cha.statutmesure, cast(qpo.statut as varchar))," +
    "cha.codefraction," +
    "cha.codemethode," +
    "cha.codelabo," +
    "cha.referencelabo," +
    "cha.numechantillon," +
    "cha.accreditation," +
    "cha.codedifficulte," +
    "cha.commentaireanalyse," +
    "cha.commentaireresultat," +
    "cha.incertitudeanalytique," +
    "cha.codesolvant," +
    "cha.methodeextraction," +
    "cha.rendementextraction," +
    "cha.volumefiltre," +
    "cha.coderesponsable," +
    "cha.resultatref," +
    "cha.jobexecutionid," +
    "cha.datecreation," +
    "cha.datemaj," +
    "cha.loginmaj"

  /**
   * Mid-sized analysis column list for AnalysisLight. numechantillon comes last here, unlike in
   * the full list.
   */
  def analysisLightColumns: String = "cha.codequalitometre," +
    "cha.numanalyse," +
    "cha.numprelevement," +
    "cha.codeoperation," +
    "qpo.datedebut," +
    "cha.dateanalyse," +
    "cha.codeparametre," +
    "cha.codeunite," +
    "cha.resultat," +
    "cha.coderemarque," +
    "qpo.supportbiologique," +
    "cha.codelieu," +
    "cha.limitequantification," +
    "cha.limitedetection," +
    "cha.seuilsaturation," +
    "coalesce(cha.codequalification, cast(qpo.qualification as varchar))," +
    "coalesce(cha.statutmesure, cast(qpo.statut as varchar))," +
    "cha.codefraction," +
    "cha.codelabo," +
    "cha.jobexecutionid," +
    "cha.datecreation," +
    "cha.datemaj," +
    "cha.loginmaj," +
    "cha.numechantillon"

  /**
   * Smallest analysis column list, used for AnalysisUltraLight.
   */
  def analysisUltraLightColumns: String = "cha.codequalitometre," +
    "cha.numanalyse," +
    "cha.codeoperation," +
    "qpo.datedebut," +
    "cha.dateanalyse," +
    "cha.resultat," +
    "cha.codeparametre," +
    "cha.codeunite," +
    "cha.coderemarque," +
    "cha.limitequantification," +
    "cha.limitedetection," +
    "cha.seuilsaturation"

  /**
   * Connection-opening wrapper. getPrettyAnalysis calls it directly.
   */
  def getAnalysis(filter: QualityFilter) : Seq[QualityAnalysis] = db.withConnection{implicit c => getAnalysisWC(filter)}
  /**
   * The left join keeps analyses with no matching operation. otherTables sits between `cha` and
   * that join, so it must be empty or begin with a comma or a join.
   */
  def getAnalysisWC(filter: QualityFilter)(implicit c: Connection) : Seq[QualityAnalysis] = {
    val (wheres, joins, otherTables) = QualityFilterUtil.getAnalysisFilters(filter)
    SQL"""
            select #$analysisColumns
            from chroniques_analyses cha #$otherTables left join qualitometres_points_operations qpo on qpo.codequalitometre = cha.codequalitometre and cha.codeoperation = qpo.codeoperation #$joins
            where 1=1 #$wheres
        """.as(QualityAnalysis.parser.*)
  }

  /**
   * Same query shape as getAnalysisWC with the light columns.
   */
  override def getAnalysisLight(filter: QualityFilter) : Seq[AnalysisLight] = db.withConnection{implicit c => getAnalysisLightWC(filter)}
  override def getAnalysisLightWC(filter: QualityFilter)(implicit c: Connection) : Seq[AnalysisLight] = {
    val (wheres, joins, otherTables) = QualityFilterUtil.getAnalysisFilters(filter)
    SQL"""
            select #$analysisLightColumns
            from chroniques_analyses cha #$otherTables left join qualitometres_points_operations qpo on qpo.codequalitometre = cha.codequalitometre and cha.codeoperation = qpo.codeoperation #$joins
            where 1=1 #$wheres
        """.as(AnalysisLight.parser.*)
  }

  /**
   * Same query shape again with the ultra-light columns.
   */
  override def getAnalysisUltraLight(filter: QualityFilter) : Seq[AnalysisUltraLight] = db.withConnection{implicit c => getAnalysisUltraLightWC(filter)}
  override def getAnalysisUltraLightWC(filter: QualityFilter)(implicit c: Connection) : Seq[AnalysisUltraLight] = {
    val (wheres, joins, otherTables) = QualityFilterUtil.getAnalysisFilters(filter)
    SQL"""
            select #$analysisUltraLightColumns
            from chroniques_analyses cha #$otherTables left join qualitometres_points_operations qpo on qpo.codequalitometre = cha.codequalitometre and cha.codeoperation = qpo.codeoperation #$joins
            where 1=1 #$wheres
        """.as(AnalysisUltraLight.parser.*)
  }

  /**
   * Parameter thresholds are loaded only when the filter names one, otherwise none. Shaping into
   * PrettyAnalysis is left to QualityFilterUtil.toPretty.
   */
  override def getPrettyAnalysis(filter: QualityFilter): Seq[PrettyAnalysis] = {
    val anaList = getAnalysis(filter)
    val thresholds = filter.threshold.map(th => thresholdDao.findParameterThresholds(th)).getOrElse(Seq())
    QualityFilterUtil.toPretty(anaList, filter, thresholds)
  }

  /**
   * Light counterpart used by getPrettyOperations. Each analysis query and the threshold lookup
   * use their own connection.
   */
  override def getPrettyAnalysisLight(filter: QualityFilter): Seq[PrettyAnalysisLight] = {
    val anaList = getAnalysisLight(filter)
    val thresholds = filter.threshold.map(th => thresholdDao.findParameterThresholds(th)).getOrElse(Seq())
    QualityFilterUtil.toPrettyLight(anaList, filter, thresholds)
  }

  /**
   * For each parameter at the station, returns every analysis whose operation date equals that
   * parameter's latest operation date, so a parameter can yield several rows. Analyses without an
   * operation have a null date and never match the tuple comparison.
   */
  override def getStationLastAnalysis(qualitoId: Double, parameters: Option[Seq[String]]): Seq[QualityAnalysis] = db.withConnection { implicit c =>
    // With no parameter list or an empty one, every parameter is considered. The list text comes
    // from StringUtil.inListStr and is spliced raw into the subquery.
    val paramsReq = if (parameters.exists(_.nonEmpty)) s" AND codeparametre IN (${StringUtil.inListStr(parameters.get)})" else ""
    SQL"""
             select #$analysisColumns
             from chroniques_analyses cha
                left join qualitometres_points_operations qpo on qpo.codequalitometre = cha.codequalitometre and qpo.codeoperation = cha.codeoperation
             where cha.codequalitometre=$qualitoId and (cha.codeparametre, qpo.datedebut) in (
                 select ch2.codeparametre, max(qpo2.datedebut) from chroniques_analyses ch2
                 left join qualitometres_points_operations qpo2 on qpo2.codequalitometre = ch2.codequalitometre and qpo2.codeoperation = ch2.codeoperation
                 where ch2.codequalitometre=$qualitoId #$paramsReq group by codeparametre
             )
        """
      .as(QualityAnalysis.parser.*)
  }

  /**
   * Activates the parameter, fraction and unit codes on the same connection, then inserts. There
   * is no transaction, so the activations stay even if the insert fails.
   */
  override def createAnalysis(a: QualityAnalysis, user: String) : (Long, Int) = db.withConnection{ implicit c =>
    a.parameter.map(p => parameterDao.activateParametersWC(List(p)))
    a.fraction.map(f => fractionDao.activateFractionsWC(List(f)))
    a.unit.map(u => unitDao.activateUnitsWC(List(u)))
    createAnalysisWC(a, user)}

  /**
   * Requires a parameter. The id comes from the sequence seq_chron_ana, shared by all stations,
   * with 0 as a fallback if no row is returned. datecreation and datemaj both get the current
   * time. Returns (id, rows inserted). It activates no referentials itself; its callers do.
   */
  def createAnalysisWC(a: QualityAnalysis, user: String)(implicit c: Connection) : (Long, Int) = {
    if (a.parameter.isEmpty)
      throw new Exception("Attempt to create analysis with missing mandatory field")

    val num = SQL"select nextval('seq_chron_ana')".as(scalar[Long].singleOpt).getOrElse(0.toLong)
    (num, SQL"""
              insert into chroniques_analyses (
              codequalitometre,
              numanalyse,
              numprelevement,
              codeoperation,
              dateanalyse,
              codeparametre,
              codeunite,
              resultat,
              coderemarque,
              codelieu,
              limitequantification,
              limitedetection,
              seuilsaturation,
              codequalification,
              statutmesure,
              codefraction,
              codemethode,
              codelabo,
              referencelabo,
              numechantillon,
              accreditation,
              codedifficulte,
              commentaireanalyse,
              commentaireresultat,
              incertitudeanalytique,
              codesolvant,
              methodeextraction,
              rendementextraction,
              volumefiltre,
              coderesponsable,
              resultatref,
              jobexecutionid,
              datecreation,
              datemaj,
              loginmaj
              ) values (
              ${a.qualitometer},
              $num,
              ${a.sample},
              ${a.operation},
              ${a.analysisDate.map(_.toDate)},
              ${a.parameter},
              ${a.unit},
              ${a.result},
              ${a.remark},
              ${a.localization},
              ${a.lq},
              ${a.ld},
              ${a.saturationThreshold},
              ${a.qualification},
              ${a.status},
              ${a.fraction},
              ${a.method},
              ${a.labo},
              ${a.refLabo},
              ${a.numSampling},
              ${a.accreditation},
              ${a.difficulty},
              ${a.analysisComment},
              ${a.resultComment},
              ${a.analysisDoubt},
              ${a.solvent},
              ${a.extractionMethod},
              ${a.extractionEfficiency},
              ${a.filterVolume},
              ${a.manager},
              ${a.resultRef},
              ${a.jobExecutionId},
              ${new DateTime().toDate},
              ${new DateTime().toDate},
              $user
              )
           """
      .executeUpdate())
  }

  /**
   * In one transaction, activates each distinct parameter, fraction and unit once, then inserts
   * every analysis. If any analysis lacks a parameter, the exception rolls back the whole batch.
   * Returns the total of rows inserted.
   */
  override def createList(analysis: Seq[QualityAnalysis], user: String): Int = db.withTransaction { implicit c =>
    val params = analysis.flatMap(_.parameter).distinct
    parameterDao.activateParametersWC(params)

    val fractions = analysis.flatMap(_.fraction).distinct
    fractionDao.activateFractionsWC(fractions)

    val units = analysis.flatMap(_.unit).distinct
    unitDao.activateUnitsWC(units)

    analysis.map(a => createAnalysisWC(a, user)._2).sum
  }

  /**
   * Rewrites an analysis by numanalyse alone. codequalitometre, numprelevement and datecreation
   * stay untouched, while datemaj and loginmaj are refreshed.
   */
  override def updateAnalysis(a: QualityAnalysis, user:String) : Int = db.withConnection{ implicit c =>
    if (a.parameter.isEmpty)
      throw new Exception("Attempt to create analysis with missing mandatory field")
    a.parameter.map(p => parameterDao.activateParametersWC(List(p)))
    a.fraction.map(f => fractionDao.activateFractionsWC(List(f)))
    a.unit.map(u => unitDao.activateUnitsWC(List(u)))
    SQL"""update chroniques_analyses set
        codeoperation=${a.operation},
        dateanalyse=${a.analysisDate.map(_.toDate)},
        codeparametre=${a.parameter},
        codeunite=${a.unit},
        resultat=${a.result},
        coderemarque=${a.remark},
        codelieu=${a.localization},
        limitequantification=${a.lq},
        limitedetection=${a.ld},
        seuilsaturation=${a.saturationThreshold},
        codequalification=${a.qualification},
        statutmesure=${a.status},
        codefraction=${a.fraction},
        codemethode=${a.method},
        codelabo=${a.labo},
        referencelabo=${a.refLabo},
        numechantillon=${a.numSampling},
        accreditation=${a.accreditation},
        codedifficulte=${a.difficulty},
        commentaireanalyse=${a.analysisComment},
        commentaireresultat=${a.resultComment},
        incertitudeanalytique=${a.analysisDoubt},
        codesolvant=${a.solvent},
        methodeextraction=${a.extractionMethod},
        rendementextraction=${a.extractionEfficiency},
        volumefiltre=${a.filterVolume},
        coderesponsable=${a.manager},
        resultatref=${a.resultRef},
        jobexecutionid=${a.jobExecutionId},
        datemaj=${new DateTime().toDate},
        loginmaj=$user
        where numanalyse=${a.id}
           """
      .executeUpdate()
  }

  /**
   * Pushes sample and operation values onto every analysis of the operation. Status and
   * qualification are stored as text of their integer part, so a status of 2 is written as "2";
   * None writes null.
   */
  override def updateAnalysisWithOperationWC(operation: QualityOperation, sample:QualitySample)(implicit c:Connection) : Int = {
    SQL"""
            update chroniques_analyses
            set
                codelabo=${sample.labo},
                statutmesure=${operation.status.map(_.toInt.toString)},
                codequalification=${operation.qualification.map(_.toInt.toString)}
            where codequalitometre=${operation.qualitometer} and codeoperation=${operation.id}
        """.executeUpdate()
  }

  /**
   * Deletes by analysis number only and returns the row count.
   */
  override def deleteAnalysis(a: Analysis) : Int = db.withConnection{ implicit c =>
    SQL"delete from chroniques_analyses where numanalyse=${a.id}"
      .executeUpdate()
  }

  /**
   * Returns the analyses whose sample date equals one single maximum date, taken over all listed
   * stations together. Stations not sampled on that exact date return nothing. With no ids, or an
   * empty list, there is no station restriction. A date adds a strict upper bound derived by
   * DateUtil.
   */
  override def getLastOperationAnalysis(ids: Option[Seq[Double]], date: Option[DateTime]): Seq[AnalysisLight] = db.withConnection { implicit c =>
    // This fragment ends with `and` because it is placed before the `p.datedebut` condition, while
    // testIds2 begins with `and` because it follows `1=1`.
    val testIds = if(ids.nonEmpty && ids.get.nonEmpty) s"cha.codequalitometre in (${ids.get.mkString(",")}) and"
    else ""
    val testIds2 = if(ids.nonEmpty && ids.get.nonEmpty) s"and qpo2.codequalitometre in (${ids.get.mkString(",")})"
    else ""
    val testDate = if(date.nonEmpty)
      s"and p2.datedebut < ${DateUtil.getPostgreDate(DateUtil.setMaxDay(date.get))}"
    else ""
    SQL"""
            select #$analysisLightColumns
            from chroniques_analyses cha
                     left join qualitometres_points_operations qpo
                               on cha.codeoperation = qpo.codeoperation and cha.codequalitometre = qpo.codequalitometre
                     left join prelevements p on cha.numprelevement = p.numprelevement and cha.codequalitometre = p.codequalitometre
            where #$testIds p.datedebut = (select max(p2.datedebut) as date
                                 from qualitometres_points_operations qpo2
                                          left join prelevements p2
                                                    on qpo2.codeoperation = p2.codeoperation and qpo2.codequalitometre = p2.codequalitometre
                                 where 1=1 #$testIds2 #$testDate)
        """.as(AnalysisLight.parser.*)
  }

  /**
   * Connection-opening wrapper around getSamplingsWC.
   */
  override def getSamplings(qualitoId: Double, numSample: Int) : Seq[Sampling] = db.withConnection { implicit c =>
    getSamplingsWC(qualitoId, numSample)
  }

  /**
   * Lists the sub-samples of one sample, keyed by qualitometer and sample number.
   */
  override def getSamplingsWC(qualitoId: Double, numSample: Int)(implicit c: Connection) : Seq[Sampling] = {
    SQL"select numechantillon, numprelevement, codequalitometre, datedebut, reference, commentaire, referencelabo, datearriveelabo from prelevements_echantillons where codequalitometre = $qualitoId and numprelevement = $numSample"
      .as(Sampling.parser.*)
  }

  /**
   * Replaces a sample's sub-samples: delete them all, then insert the given ones, in one
   * transaction. Only inserts are counted, so an empty list clears everything and returns 0.
   */
  override def setSampling(qualitoId: Double, numSample: Int, samplings: Seq[Sampling]) : Int = db.withTransaction { implicit c =>
    SQL"delete from prelevements_echantillons where codequalitometre = $qualitoId and numprelevement = $numSample"
      .executeUpdate()
    samplings.map(s =>
      SQL"""
                INSERT INTO prelevements_echantillons (numechantillon, numprelevement, codequalitometre, datedebut, reference, commentaire, referencelabo, datearriveelabo) values (
                    ${s.idSampling},
                    $numSample,
                    $qualitoId,
                    ${s.date.map(_.toDate)},
                    ${s.ref},
                    ${s.comment},
                    ${s.refLabo},
                    ${s.arrivalDate.map(_.toDate)}
                )
               """
        .executeUpdate())
      .sum
  }

  /**
   * Returns the distinct stations with an analysis of any listed parameter. The date used is the
   * analysis date, falling back to the operation date, and both bounds are inclusive. An empty
   * parameter list returns empty without querying.
   */
  override def getStationsWithParameters(parameters: Seq[String], startDate: Option[DateTime] = None, endDate: Option[DateTime] = None): Seq[Double] = db.withConnection { implicit c =>
    val start = startDate.map(d => s" and coalesce(cha.dateanalyse, qpo.datedebut) >= ${DateUtil.getPostgreDate(d)}").getOrElse("")
    val end = endDate.map(d => s" and coalesce(cha.dateanalyse, qpo.datedebut) <= ${DateUtil.getPostgreDate(d)}").getOrElse("")
    if(parameters.isEmpty)
      Seq()
    else {
      val s = StringUtil.inListStr(parameters)
      SQL"""select distinct cha.codequalitometre from chroniques_analyses cha
                  left join qualitometres_points_operations qpo on qpo.codequalitometre = cha.codequalitometre and qpo.codeoperation = cha.codeoperation
                  where codeparametre IN (#$s) #$start #$end"""
        .as(scalar[Double].*)
    }

  }

  /**
   * select * leaves the column mapping entirely to AnalysisControl.parser.
   */
  override def getAllAnalysisControl(): Seq[AnalysisControl] = db.withConnection { implicit c =>
    SQL"select * from analyses_controles".as(AnalysisControl.parser.*)
  }

  /**
   * Returns the distinct years of the filtered operations. Operations without a date are excluded
   * before the filter's clauses apply.
   */
  override def getAllYear(qualityFilter: QualityFilter): Seq[Int] = db.withConnection { implicit c =>
    val (wheres, joins, otherTables) = QualityFilterUtil.getOperationFilters(qualityFilter)
    SQL"""
                select distinct extract('year' from qpo.datedebut) as year
                from
                    #$otherTables
                    qualitometres_points_operations qpo
                        #$joins
                where qpo.datedebut is not null #$wheres
            """.as(scalar[Int].*)
  }

  /**
   * Distinct non-null biological supports of the operations matching the filter.
   */
  override def getAllSupport(qualityFilter: QualityFilter): Seq[Double] = db.withConnection { implicit c =>
    val (wheres, joins, otherTables) = QualityFilterUtil.getOperationFilters(qualityFilter)
    SQL"""
                select distinct qpo.supportbiologique
                from
                    #$otherTables
                    qualitometres_points_operations qpo
                        #$joins
                where qpo.supportbiologique is not null #$wheres
            """.as(scalar[Double].*)
  }

  /**
   * Distinct non-null producers of the operations matching the filter.
   */
  override def getAllProducer(qualityFilter: QualityFilter): Seq[Double] = db.withConnection { implicit c =>
    val (wheres, joins, otherTables) = QualityFilterUtil.getOperationFilters(qualityFilter)
    SQL"""
                select distinct qpo.codeproducteur
                from
                    #$otherTables
                    qualitometres_points_operations qpo
                        #$joins
                where qpo.codeproducteur is not null #$wheres
            """.as(scalar[Double].*)
  }

  /**
   * Distinct parameters of the analyses matching the filter. Uses the analysis filter layout, with
   * otherTables before the operation join.
   */
  override def getAllParameter(qualityFilter: QualityFilter): Seq[String] = db.withConnection { implicit c =>
    val (wheres, joins, otherTables) = QualityFilterUtil.getAnalysisFilters(qualityFilter)
    SQL"""
                select distinct cha.codeparametre
                from
                    chroniques_analyses cha
                    #$otherTables
                        left join qualitometres_points_operations qpo on qpo.codequalitometre = cha.codequalitometre and cha.codeoperation = qpo.codeoperation
                        #$joins
                where cha.codeparametre is not null #$wheres
            """.as(scalar[String].*)
  }

  /**
   * codefraction is unqualified, so it must be unique among the tables joined by the filter.
   */
  override def getAllFraction(qualityFilter: QualityFilter): Seq[String] = db.withConnection { implicit c =>
    val (wheres, joins, otherTables) = QualityFilterUtil.getAnalysisFilters(qualityFilter)
    SQL"""
                select distinct codefraction
                from
                    chroniques_analyses cha
                    #$otherTables
                        left join qualitometres_points_operations qpo on qpo.codequalitometre = cha.codequalitometre and cha.codeoperation = qpo.codeoperation
                        #$joins
                where codefraction is not null #$wheres
            """.as(scalar[String].*)
  }

  /**
   * Distinct non-null units of the filtered analyses. codeunite is also unqualified.
   */
  override def getAllUnit(qualityFilter: QualityFilter): Seq[String] = db.withConnection { implicit c =>
    val (wheres, joins, otherTables) = QualityFilterUtil.getAnalysisFilters(qualityFilter)
    SQL"""
                select distinct codeunite
                from
                    chroniques_analyses cha
                    #$otherTables
                        left join qualitometres_points_operations qpo on qpo.codequalitometre = cha.codequalitometre and cha.codeoperation = qpo.codeoperation
                        #$joins
                where codeunite is not null #$wheres
            """.as(scalar[String].*)
  }

  /**
   * Distinct non-null methods of the filtered analyses. codemethode is also unqualified.
   */
  override def getAllMethod(qualityFilter: QualityFilter): Seq[String] = db.withConnection { implicit c =>
    val (wheres, joins, otherTables) = QualityFilterUtil.getAnalysisFilters(qualityFilter)
    SQL"""
                select distinct codemethode
                from
                    chroniques_analyses cha
                    #$otherTables
                        left join qualitometres_points_operations qpo on qpo.codequalitometre = cha.codequalitometre and cha.codeoperation = qpo.codeoperation
                        #$joins
                where codemethode is not null #$wheres
            """.as(scalar[String].*)
  }

  /**
   * Ignores the filter: returns all distinct parameter codes from the results table, cast to text.
   */
  override def getAllIndice(qualityFilter: QualityFilter): Seq[String] = db.withConnection { implicit c =>
    SQL"""
                select distinct codeparametre::text
                from qualitometres_operations_resultats
            """.as(scalar[String].*)
  }

  /**
   * Ignores the filter: returns all distinct taxon codes in qualitometres_listes.
   */
  override def getAllTaxon(qualityFilter: QualityFilter): Seq[String] = db.withConnection { implicit c =>
    SQL"""
                select distinct codetaxon
                from qualitometres_listes
            """.as(scalar[String].*)
  }
}
