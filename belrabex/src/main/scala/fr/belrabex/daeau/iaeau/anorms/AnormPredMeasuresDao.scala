/*
 * Stores and reads forecast measures for piezometry, pluviometry and hydrometry stations in one
 * SQL table per station type, and computes forecast performance scores. Most methods first call
 * getSpecific to pick the table and an optional model or source filter, then append raw SQL date
 * fragments from getDatesSQL or getSimulationDateSQL. The "WC" variants run on a caller's implicit
 * Connection so several calls can share one transaction; the plain variants open their own
 * connection, and setMeasures opens a transaction. calculatePredPerfs chains getPredStats,
 * getMeasuresWithHorizon, observation lookups and a remote IA call, then replaces pred_perf rows
 * through setPredPerfs.
 */
package fr.belrabex.daeau.iaeau.anorms

import java.sql._
import javax.inject.Inject

import anorm.SqlParser._
import anorm._
import fr.belrabex.daeau.iaeau.IAEauCallUtil
import fr.belrabex.daeau.administration.itf.SieauParametersDao
import fr.belrabex.daeau.hydrometry.chronic.HydroChronicDao
import fr.belrabex.daeau.iaeau.dao.PredMeasuresDao
import fr.belrabex.daeau.iaeau.model._
import fr.belrabex.daeau.piezometry.itf.PiezometerMeasureDao
import fr.belrabex.utils.StationTypeUtil._
import fr.belrabex.utils.{DateUtil, HydrometryUtils, PiezometryUtils}
import org.joda.time.DateTime
import play.api.db.Database
import play.api.libs.json.Json

class AnormPredMeasuresDao @Inject() (
                                       implicit database: Database,
                                       piezometerMeasureDao: PiezometerMeasureDao,
                                       sieauParametersDao: SieauParametersDao,
                                       hydroChronicDao: HydroChronicDao,
                                       iaEauCallUtil: IAEauCallUtil) extends PredMeasuresDao {

  // table of the station type, and filter on the model (or else on the source)
  private def getSpecific(stationType: String, idModel: Option[Int], source: Option[String]): (String, String) = {
    // Any station type other than these three throws, so every method built on getSpecific fails
    // before any SQL runs for such a type.
    val table = StationType(stationType) match {
     case PIEZOMETRY => "chroniques_pred"
     case PLUVIOMETRY => "chroniques_pred_pluvio"
     case HYDROMETRY => "chroniques_pred_hydro"
     case _ => throw new Exception("Unhandled stationType : " + stationType)
   }
    // A model id wins over a source: idModel=Some(3) with source=Some("x") gives " and idmodele =
    // 3". Quotes in a source are doubled, so l'eau becomes 'l''eau'. With neither given, no filter
    // is added and the query spans every model and source of the station.
    val sourcePart = if (idModel.isDefined) " and idmodele = " + idModel.get else if (source.isDefined) " and sourcemesure = '" + source.get.replace("'", "''") + "'" else ""
    (table, sourcePart)
  }

   private def getDatesSQL(start: Option[DateTime], end: Option[DateTime]): String = {
    // The start is moved to the start of its day and the end to DateUtil.setMaxDay, so both bounds
    // cover whole days. Each bound is independent: with only a start, the result is " AND
    // datemesure >= ...".
    val result = Seq(start.map(d =>
      "datemesure >= " + DateUtil.getPostgreDate(d.withTimeAtStartOfDay)
    ), end.map(d => "datemesure <= " + DateUtil.getPostgreDate(DateUtil.setMaxDay(d))))
      .flatten.mkString(" AND ")
    // An empty string when both bounds are None lets callers concatenate the result
    // unconditionally.
    if (result.nonEmpty) " AND " + result else ""
  }

  private def getSimulationDateSQL(simulationDate:Option[DateTime]):String = {
    // Covers one calendar day of simulation date, from the start of that day to setMaxDay of the
    // same day; None yields an empty string.
    simulationDate.map(s => " AND datesimulation >= " +
    DateUtil.getPostgreDate(s.withTimeAtStartOfDay) + " and datesimulation <= " +
    DateUtil.getPostgreDate(DateUtil.setMaxDay(s)) + " ").getOrElse("")
  }

  override def hasPredMeasures(idStation: Int, stationType: String) : Boolean = database.withConnection { implicit cnx =>
    val (table, _) = getSpecific(stationType, None, None)
    // singleOpt returns None when no row exists, and contains(true) turns that None into false.
    SQL"select true from #$table where codestation=$idStation limit 1".as(scalar[Boolean].singleOpt).contains(true)
  }

  //PREDSTATS
  override def getPredStats(idStation: Int, stationType: String) : Seq[PredStat] = database.withConnection { implicit cnx =>
    val (table, _) = getSpecific(stationType, None, None)
    // Gives one row per source, but each max is taken independently, so the model, simulation date
    // and horizon in a row may come from different records of that source.
    SQL"select sourcemesure, max(typeid), max(idmodele) modele, max(datesimulation) simulation, max(horizon) h, max(modehorizon) hmode from #$table where codestation = $idStation group by sourcemesure".as(PredStat.parser.*)
  }

  override def getResultDates(idStation: Int, idModel : Option[Int], source :Option[String], stationType: String, month :Option[DateTime]): Seq[DateTime] = {
    database.withConnection { implicit c =>
      val (table, sourcePart) = getSpecific(stationType, idModel, source)
      // Widens the given date to its whole calendar month: any day in March gives bounds from
      // March 1 at midnight to setMaxDay of March 31.
      val monthReq = month.map(m =>
        " and datesimulation >= " + DateUtil.getPostgreDate(m.withDayOfMonth(1).withTimeAtStartOfDay) +
          " and datesimulation <= " +
          DateUtil.getPostgreDate(DateUtil.setMaxDay(m.plusMonths(1).withDayOfMonth(1).minusDays(1)))
      ).getOrElse("")

      // distinct returns each simulation date once, although many measures share it.
      SQL"select distinct datesimulation from #$table where codestation = $idStation #$sourcePart #$monthReq and datesimulation is not null".as(scalar[DateTime].*)
    }
  }

  override def getPrevAndSuccDates(idStation: Int, idModel : Option[Int], source :Option[String], stationType: String, date :DateTime):Seq[Option[DateTime]] = database.withConnection { implicit c =>
    val (table, sourcePart) = getSpecific(stationType, idModel, source)
    // prev searches strictly before the start of the given day and succ strictly after its end, so
    // simulations on that same day appear in neither.
    val prev = SQL"""
                select distinct datesimulation from #$table where codestation = $idStation #$sourcePart and datesimulation is not null
                                                                            and datesimulation < #${DateUtil.getPostgreDate(date.withTimeAtStartOfDay)}
                    order by datesimulation desc
                    limit 1
               """.as(scalar[DateTime].singleOpt)

    val succ = SQL"""
                 select distinct datesimulation from #$table where codestation = $idStation #$sourcePart and datesimulation is not null
                                                                            and datesimulation > #${DateUtil.getPostgreDate(DateUtil.setMaxDay(date))}
                    order by datesimulation asc
                    limit 1
               """.as(scalar[DateTime].singleOpt)

    // Always two elements, previous then next, each None when no such simulation exists.
    Seq(prev, succ)

  }

  override def getMeasures(idStation : Int, typeId : Int, stationType: String, startDate : Option[DateTime], endDate : Option[DateTime], simulationDate :Option[DateTime], idModel : Option[Int], source :Option[String]): Seq[PredMeasure] = database.withConnection { implicit c =>
    getMeasuresWC(idStation, typeId, stationType, startDate, endDate, simulationDate, idModel, source)(c)
  }

  override def getMeasuresWC(idStation : Int, typeId : Int, stationType: String, startDate : Option[DateTime], endDate : Option[DateTime], simulationDate :Option[DateTime], idModel : Option[Int], source :Option[String])(implicit c: Connection): Seq[PredMeasure] = {
    val (table, sourcePart) = getSpecific(stationType, idModel, source)
    // The value is rounded to three decimals in SQL, and the column order is the one
    // PredMeasure.parser consumes.
    val request = "SELECT codestation,typeid, datesimulation, datemesure, round(valeurmesure::numeric, 3), sourcemesure, idmodele, incertitudemin, incertitudemax, jobexecutionid, datecreation, datemaj, loginmaj, gap, nomserie, horizon, modehorizon, horizonmesure" +
      " FROM "+ table +" WHERE codestation=" + idStation + " and typeid=" + typeId + " " + getDatesSQL(startDate, endDate) + " " + sourcePart + " " + getSimulationDateSQL(simulationDate)

    SQL"#$request".as(PredMeasure.parser.*)
  }

  /**
   * The transaction makes the deletions and insertions in setMeasuresWC commit or roll back
   * together.
   */
  override def setMeasures(idStation : Int, idModel : Option[Int], source :Option[String], stationType: String, measures : Seq[PredMeasure], purgeAll :Option[Boolean] = None) : Int = database.withTransaction { implicit c =>
    setMeasuresWC(idStation, idModel, source, stationType, measures, purgeAll)(c)
  }

  override def setMeasuresWC(idStation : Int, idModel : Option[Int], source :Option[String], stationType: String, measures : Seq[PredMeasure], purgeAll :Option[Boolean] = None)(implicit c: Connection) : Int = {
    val (table, sourcePart) = getSpecific(stationType, idModel, source)

    // With purgeAll true, every row of the station matching the model or source filter is deleted,
    // whatever its dates.
    if (purgeAll.contains(true)) {
      SQL"DELETE FROM #$table WHERE codestation=$idStation #$sourcePart".executeUpdate()
    } else {
      // on nettoie avant d'inserer
      // 1 - obtention des jours a nettoyer
      val allSimulationDates = measures.map(_.simulationDate.withTime(12, 0, 0, 0)).distinct
      // 2 - suppression
      for (d <- allSimulationDates) {
        // Each distinct simulation day is normalised to noon and widened back to the full day, so
        // all existing rows simulated on a day present in measures are removed; rows of other days
        // stay.
        val simulationDateSQL = getSimulationDateSQL(Some(d))
        SQL"DELETE FROM #$table WHERE codestation=$idStation #$sourcePart #$simulationDateSQL".executeUpdate()
      }
    }

    // 3- insertion
    (for {
      m <- measures
    } yield {
      // Every row gets the method's idModel rather than the measure's own, and both creation and
      // update dates are the current time. The sum counts one per inserted row, so deleted rows
      // are not included in the returned count.
      SQL"""INSERT INTO #$table (codestation,typeid, datesimulation, datemesure, valeurmesure, sourcemesure, idmodele, incertitudemin, incertitudemax, jobexecutionid, datecreation, datemaj, loginmaj, gap, nomserie, horizon, modehorizon, horizonmesure)
                 values (
                    $idStation,
                    ${m.typeId},
                    ${m.simulationDate.toDate},
                    ${m.date.toDate},
                    ${m.value},
                    ${m.source},
                    $idModel,
                    ${m.doubtMin},
                    ${m.doubtMax},
                    ${m.jobExecutionId},
                    ${new DateTime().toDate},
                    ${new DateTime().toDate},
                    ${m.updateLogin},
                    ${m.gap},
                    ${m.serieName},
                    ${m.sourceHorizon},
                    ${m.horizonMode},
                    ${m.horizon}
                 )
               """.executeUpdate()
    }).sum
  }

  override def getMeasuresWithHorizon(idStation: Int, idModel: Option[Int], source: Option[String], stationType: String, horizon: Int, startDate: Option[DateTime] = None, endDate: Option[DateTime] = None) : Seq[PredMeasure] = database.withConnection { implicit c =>
    val (table, sourcePart) = getSpecific(stationType, idModel, source)

    // SELECT * relies on the table keeping the column order that PredMeasure.parser reads by position.
    val request = s"SELECT * FROM $table " +
      s"WHERE codestation=$idStation " +
      s"${getDatesSQL(startDate, endDate)} $sourcePart and horizonmesure=$horizon and valeurmesure is not null"
    // Only rows at exactly this horizonmesure with a non-null value are returned, with no filter
    // on typeId.
    SQL"#$request".as(PredMeasure.parser.*)
  }

  override def getMeasuresWithMinHorizon(idStation : Int, typeId : Int, stationType: String, startDate : Option[DateTime], endDate : Option[DateTime], idModel : Option[Int] = None, source :Option[String] = None): Seq[PredMeasure] = database.withConnection { implicit c =>
    getMeasuresWithMinHorizonWC(idStation, typeId, stationType, startDate, endDate, idModel, source)(c)
  }

  override def getMeasuresWithMinHorizonWC(idStation : Int, typeId : Int, stationType: String, startDate : Option[DateTime], endDate : Option[DateTime], idModel : Option[Int] = None, source :Option[String] = None)(implicit c: Connection): Seq[PredMeasure] = {
    val (table, sourcePart) = getSpecific(stationType, idModel, source)
    // The subquery finds, per measure date within the range, the smallest horizonmesure; the outer
    // query returns the rows matching that pair. For a date forecast at horizons 1 and 3, only the
    // horizon 1 rows come back, and all of them if several simulations share it.
    val req = s"""
           select
            codestation,typeid, datesimulation, datemesure, round(valeurmesure::numeric, 3), sourcemesure, idmodele, incertitudemin, incertitudemax, jobexecutionid, datecreation, datemaj, loginmaj, gap, nomserie, horizon, modehorizon, horizonmesure
            from $table where codestation=$idStation and typeid = $typeId $sourcePart and valeurmesure is not null and (datemesure, horizonmesure) in (
                       select datemesure, min(horizonmesure) from $table where codestation=$idStation and typeid = $typeId $sourcePart and valeurmesure is not null ${getDatesSQL(startDate, endDate)}
                       group by datemesure
                       )
           """

      SQL"#$req".as(PredMeasure.parser.*)
  }

  override def purgeMeasuresBeforeLastDate(idStation : Int, typeId : Int, stationType: String, idModel : Option[Int], source :Option[String]) : Int = database.withConnection { implicit c =>
    val (table, sourcePart) = getSpecific(stationType, idModel, source)
    // Deletes everything simulated up to the end of the day before the latest simulation day: with
    // a latest simulation of 10 March 14:00, minus 24 hours truncated to the day plus 23:59:59
    // gives 9 March 23:59:59, so only 10 March rows remain. With no rows, max is null and nothing
    // is deleted.
    val req = s"""
            delete from $table where codestation=$idStation and typeid = $typeId $sourcePart and datesimulation <= (select date_trunc('day', max(datesimulation) + '-24 hours') + '23:59:59' from $table where codestation=$idStation and typeid = $typeId $sourcePart)
        """
    SQL"#$req".executeUpdate()
  }

  override def getPredPerfs(idStation:Int, typeId:Int, stationType: String, idModel:Option[Int], source:Option[String]):Seq[PredPerf] = database.withConnection { implicit c =>
    val (_, sourcePart) = getSpecific(stationType, idModel, source)
    val st = StationType(stationType)
    // Only the source or model filter from getSpecific is used; the station type stored in
    // pred_perf selects the rows instead of a table.
    val req = s"""
               select * from pred_perf where typestation='$st' and  codestation=$idStation and typeid = $typeId $sourcePart
            """
    SQL"#$req".as(PredPerf.parser.*)
  }

  override def setPredPerfs(idStation:Int, typeId:Int, stationType: String, idModel:Option[Int], source:Option[String], perfs:Seq[PredPerf], jobExecutionId :Option[Long]):Int = database.withConnection { implicit c =>
    val (_, sourcePart) = getSpecific(stationType, idModel, source)
    val st = StationType(stationType)
    // Existing scores for the station, type and filter are deleted first, and the returned count
    // covers only the inserted rows. Each row takes the method's source and idModel, not values
    // from the PredPerf.
    SQL"delete from pred_perf where typestation=$st and  codestation=$idStation and typeid = $typeId #$sourcePart".executeUpdate()
    (for {
      p <- perfs
    } yield {
      SQL"""
             INSERT INTO pred_perf (typestation,codestation,typeid,sourcemesure,idmodele,perfname,perfvalue,perfnormvalue,perfScaleValue,jobexecutionid,datecreation) values (
                $st,
                $idStation,
                $typeId,
                $source,
                $idModel,
                ${p.perfName},
                ${p.perfValue},
                ${p.perfNormValue},
                ${p.perfScaleValue},
                $jobExecutionId,
                now()
             )
           """.executeUpdate()
    }).sum
  }

  override def calculatePredPerfs(idStation:Int, codeStation:String, typeId : Int, stationType: String, idModel:Option[Int], source :Option[String], jobExecutionId :Option[Long]):Int = {
    // find keeps the first stat matching the model id when one is given, otherwise the first
    // matching the source.
    val predStat = getPredStats(idStation, stationType).find(p =>
      if (idModel.isDefined) p.idModel.contains(idModel.get) else source.contains(p.source)
    )

    // Without a matching stat, nothing is computed or written.
    if (predStat.isEmpty) return 0

    // Forecasts are read at the stat's horizon for all dates, then sorted by date.
    var predMeasures = getMeasuresWithHorizon(idStation, idModel, source, stationType, predStat.get.horizon, None, None)
      .sortBy(_.date.getMillis)

    if (predMeasures.isEmpty) return 0

    val dates = predMeasures.map(_.date.getMillis)
    // Observations are fetched over the span between the earliest and latest forecast dates.
    val startDate = new DateTime(dates.min)
    val endDate = new DateTime(dates.max)

    // Pluviometry has no observations here, so no pair is sent and the result is 0.
    val measures = StationType(stationType) match {
        case PIEZOMETRY => {
          // Each row is [date in millis, value]; typeId -1 takes the NGF field instead of value.
          PiezometryUtils.getPiezoMeasures(idStation, typeId, Some(startDate), Some(endDate), None, None, None, Some("MAX"), None, None, None, None, None, None, None, None, None, None)
            .map(x => Seq(new IAVal(x.date.getMillis), IAVal(if (typeId == -1) x.NGF else x.value)))
        }
        case HYDROMETRY => {
          HydrometryUtils.getHydroMeasures(idStation, typeId, Some(startDate), Some(endDate),None, None, None, Some("MAX"), None, None, None, None, None, None, None, None)
            .map(x => Seq(new IAVal(x.date.getMillis), IAVal(x.value)))
        }
        case _ => Seq()
      }

    // Observations are keyed by day through DateUtil.getDate; when a day has several rows, only
    // the first is used below.
    val groupedObs = measures.groupBy(row => DateUtil.getDate(new DateTime(row.head.value.get.toLong)))

    // Each forecast whose day has an observation yields [date, observed, forecast, min, max], with
    // missing min or max falling back to the forecast value; forecasts without an observation that
    // day are dropped.
    val data = predMeasures.flatMap(m =>
      groupedObs.get(DateUtil.getDate(m.date)).map(obs =>
        Seq(new IAVal(m.date.getMillis), obs.head(1), new IAVal(m.value.get), new IAVal(m.doubtMin.getOrElse(m.value.get)), new IAVal(m.doubtMax.getOrElse(m.value.get)))
      )
    )

    if (data.isEmpty) return 0

    // The five column definitions follow the same order as each data row built above.
    val input1 = BelrabexData(1, None,Seq(BelrabexDataColumn(1, "Date", "date"),
          BelrabexDataColumn(2, "Observe", "number"),
          BelrabexDataColumn(3, "Mediane", "number"),
          BelrabexDataColumn(4, "Min", "number"),
          BelrabexDataColumn(5, "Max", "number")
      ),Some("scikitLearnResult.csv"), None,data, None, None, None, None, None)

    // The second input is a one-cell table holding the stat's horizon.
    val input2 = BelrabexData(4, None, Seq(BelrabexDataColumn(1, "Horizon_de_prevision","integer")), Some("horizon.csv"), None, Seq(Seq(new IAVal(predStat.get.horizon))), None, None, None, None, None)

    val input =
      Json.obj(
        "overrideInputNodes" -> Json.toJson(Seq(2,5)),
        "outputsToTake" -> Json.toJson(Seq(5, 6, 7)),
        "inputs" -> Json.toJson(List(input1, input2))
      )

    // The service returns a sequence of BelrabexData that is searched by file name below.
    val results = iaEauCallUtil.callIAEau("CRITERES_PERF", input, codeStation, source.getOrElse("unknown source"), jobExecutionId)

    // Each table's first row holds the scores; a missing table throws from getBelrabexData.
    val specificNotes = getBelrabexData(results, "results.csv").data.head
    val generalNotes = getBelrabexData(results, "classcriteria.csv").data.head
    val scaleNotes = getBelrabexData(results, "scalecriteria.csv").data.head

    val basePerf = PredPerf(stationType, idStation, typeId, predStat.get.source, idModel, "", 0, None, None, jobExecutionId, new DateTime)

    // globalNote carries no norm or scale value, nbMeasures is the number of paired rows, and a
    // missing specific value throws through get.
    val perfs = Seq(
      basePerf.copy(perfName = "globalNote", perfValue = generalNotes.head.value.getOrElse(throw new Exception("Global note not found"))),
      basePerf.copy(perfName = "Nash", perfValue = specificNotes.head.value.get, perfNormValue = generalNotes(1).value, perfScaleValue = scaleNotes.head.value),
      basePerf.copy(perfName = "Persistance", perfValue = specificNotes(4).value.get, perfNormValue = generalNotes(2).value, perfScaleValue = scaleNotes(1).value),
      basePerf.copy(perfName = "PBias", perfValue = specificNotes(8).value.get, perfNormValue = generalNotes(4).value, perfScaleValue = scaleNotes(2).value),
      basePerf.copy(perfName = "PICP", perfValue = specificNotes(13).value.get, perfNormValue = generalNotes(6).value, perfScaleValue = scaleNotes(3).value),
      basePerf.copy(perfName = "AUC", perfValue = specificNotes(17).value.get, perfNormValue = generalNotes(7).value, perfScaleValue = scaleNotes(4).value),
      basePerf.copy(perfName = "nbMeasures", perfValue = data.length)
    )

    // The stat's source is passed, so stored rows carry it even when only a model id was given.
    setPredPerfs(idStation, typeId, stationType, idModel, Some(predStat.get.source), perfs, jobExecutionId)

  }

  private def getBelrabexData(data :Seq[BelrabexData], file :String): BelrabexData =
    // The name only has to contain the file string; when no entry matches, the exception names the
    // file searched for.
    util.Try(data.find(d => d.name.exists(s => s.contains(file)))).toOption.flatten.getOrElse(throw new Exception("Belrabex data not found with name : " + file))

}
