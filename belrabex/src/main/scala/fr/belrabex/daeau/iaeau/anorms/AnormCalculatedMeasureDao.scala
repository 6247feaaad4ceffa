/*
 * Reads and writes calculated measures and indicators for piezometric, pluviometric and
 * hydrometric stations, each kept in its own table picked from the station type by getSpecific.
 * Most operations come in pairs: the plain method opens a connection or transaction from the
 * injected Database and delegates to its WC twin, which takes an implicit Connection so a caller
 * can run several calls on one connection or transaction. Reads build SQL text from optional date,
 * model and type filters, each appended as an " AND ..." fragment. Writes delete the rows they
 * replace and then insert new ones, returning the summed insert counts. A day-level date filter
 * spans from the start of that day to setMaxDay of it.
 */
package fr.belrabex.daeau.iaeau.anorms

import java.sql.Connection

import anorm.SqlParser.scalar
import anorm._
import fr.belrabex.daeau.iaeau.dao.CalculatedMeasureDao
import fr.belrabex.daeau.iaeau.model.mapsituation.MapSituationStat
import fr.belrabex.daeau.iaeau.model.{CalculatedMeasure, GenericIndicator}
import fr.belrabex.rabbitmq.util.LogUtil
import fr.belrabex.utils.DateUtil._
import fr.belrabex.utils.StationTypeUtil
import fr.belrabex.utils.StationTypeUtil._
import javax.inject.Inject
import org.joda.time.DateTime
import play.api.db.Database

/**
 * Implements CalculatedMeasureDao on Anorm; it keeps no mutable state, and every method resolves
 * its table and station column through getSpecific before touching SQL.
 */
class AnormCalculatedMeasureDao @Inject() (implicit logUtil: LogUtil, database: Database) extends CalculatedMeasureDao {

  // Table name and station code column for the given station type
  private def getSpecific(stationType : String) = {
    // Any type other than the three matched ones throws, so every method below fails with that
    // exception before running any SQL; for example PIEZOMETRY yields the pair
    // ("chroniques_calcul", "codepiezometre").
    StationTypeUtil.StationType(stationType) match {
      case PIEZOMETRY =>("chroniques_calcul", "codepiezometre")
      case PLUVIOMETRY => ("chroniques_pluvio_calcul", "codepluviometre")
      case HYDROMETRY =>("chroniques_hydro_calcul", "codestation")
      case _ =>throw new Exception("Unhandled stationType : " + stationType)
    }
  }

  /**
   * Builds exclusive bounds on datemesure, so a measure dated exactly at start or end is left out;
   * with both bounds the text is " AND datemesure > a AND datemesure < b", with only start it is "
   * AND datemesure > a".
   */
  def getDatesSQL(start: Option[DateTime], end: Option[DateTime]) : String = {
    val result = Seq(
      start.map(date => "datemesure > " + getPostgreDate(date)),
      end.map(date => "datemesure < " + getPostgreDate(date))
    ).flatten.mkString(" AND ")

    // The leading AND is added only when at least one bound exists, so the result can always be
    // appended after a WHERE condition, and with no bounds the query text stays unchanged.
    if (result.nonEmpty) " AND " + result
    else ""
  }

  /**
   * Limits datesimulation to the whole calendar day of the given date, inclusive at both ends,
   * from its start of day to setMaxDay of it; None adds nothing.
   */
  def getSimulationDateSQL(simulationDate : Option[DateTime]): String = {
    simulationDate.map(s =>
      " AND datesimulation >= " + getPostgreDate(s.withTimeAtStartOfDay()) +
        " and datesimulation <= " + getPostgreDate(setMaxDay(s)) + " "
    ).getOrElse("")
  }

  override def getMaxDateModelMeasure(idStation: Int, stationType : String, idModel : Option[Int], startDate: Option[DateTime], endDate: Option[DateTime]) : Option[DateTime] = {
    database.withConnection { implicit connection =>
      getMaxDateModelMeasureWC(idStation, stationType, idModel, startDate, endDate)
    }
  }

  /**
   * Gives the latest datemesure of the station among rows that have a model, narrowed to one model
   * when idModel is given; singleOpt yields None when the query returns no row.
   */
  override def getMaxDateModelMeasureWC(idStation: Int, stationType : String, idModel : Option[Int], startDate: Option[DateTime], endDate: Option[DateTime])(implicit c: Connection) : Option[DateTime] = {
    val (table, code) = getSpecific(stationType)
    // The date fragment begins with " AND", so it must come after the station condition and before
    // the model conditions.
    val request = "SELECT max(datemesure) FROM " + table + " WHERE " + code + "=" + idStation + " " + getDatesSQL(startDate, endDate) +
      " and idmodele is not null " + idModel.map(i => " and idmodele = " + i + " ").getOrElse("")
    // The #$ form splices the whole text as raw SQL with no bound parameters, so every value is
    // already embedded as a literal in the string.
    SQL"#$request".as(scalar[DateTime].singleOpt)
  }

  override def getMeasures(idStation: Int, stationType : String, startDate: Option[DateTime] = None, endDate: Option[DateTime] = None,
                           simulationDate : Option[DateTime] = None, idModel : Option[Int] = None) : Seq[CalculatedMeasure] = {
    database.withConnection { implicit connection =>
      getMeasuresWC(idStation, stationType, startDate, endDate, simulationDate, idModel)
    }
  }

  override def getMeasuresWC(idStation: Int, stationType : String, startDate: Option[DateTime] = None, endDate: Option[DateTime] = None,
                             simulationDate  : Option[DateTime] = None, idModel : Option[Int] = None)
                            (implicit c: Connection) : Seq[CalculatedMeasure] = {
    val (table, code) = getSpecific(stationType)
    // Without idModel, rows of any model are returned but rows with a null idmodele are excluded.
    val modelReq = idModel.map(m => " and idmodele = " + m + " ").getOrElse(" and idmodele is not null ")
    // Combines four filters: station, exclusive measure-date bounds, model, and an optional
    // simulation day.
    val request = "SELECT * FROM " + table + " WHERE " + code + "=" + idStation + " " + getDatesSQL(startDate, endDate) + " " + modelReq +
      " " + getSimulationDateSQL(simulationDate)

    // The * parser turns each row into a CalculatedMeasure and yields an empty Seq when nothing
    // matches.
    SQL"#$request".as(CalculatedMeasure.parser.*)
  }

  override def getIndicators(idStation: Int, stationType : String) : Seq[GenericIndicator] = {
    database.withConnection { implicit connection =>
      getIndicatorsWC(idStation, stationType)
    }
  }

  /**
   * Indicator rows are those with idindicateur set; this returns all of them for the station,
   * across every type and simulation date.
   */
  override def getIndicatorsWC(idStation: Int, stationType : String)(implicit c: Connection) : Seq[GenericIndicator] = {
    val (table, code) = getSpecific(stationType)
    val request = "SELECT * FROM " + table + " WHERE " + code + "=" + idStation + " and idindicateur is not null"
    SQL"#$request".as(GenericIndicator.parser.*)
  }

  override def getIndicator(idStation: Int, idIndicator : Int, stationType : String, date : Option[DateTime] = None)
      : Option[GenericIndicator] = {
    database.withConnection { implicit connection =>
      getIndicatorWC(idStation, idIndicator, stationType, date)(connection)
    }
  }

  /**
   * singleOpt gives None when no row matches and fails when several do, so without a date the
   * station must hold at most one row for this indicator.
   */
  override def getIndicatorWC(idStation: Int, idIndicator: Int, stationType : String, date : Option[DateTime] = None)
                             (implicit c: Connection) : Option[GenericIndicator] = {
    val (table, code) = getSpecific(stationType)
    // Both bounds are inclusive and cover the single day of date, from start of day to setMaxDay.
    val dateReq = date.map(d =>
      " AND datesimulation <= " + getPostgreDate(setMaxDay(d)) + " AND datesimulation >= " + getPostgreDate(d.withTimeAtStartOfDay())
    ).getOrElse("")
    val request = "SELECT * FROM " + table + " WHERE " + code + "=" + idStation + " AND idindicateur=" + idIndicator + " " + dateReq
    SQL"#$request".as(GenericIndicator.parser.singleOpt)
  }

  override def getAllIndicators(idIndicator: Int, stationType : String, maxDate : Option[DateTime] = None)
      : Seq[GenericIndicator] = {
    database.withConnection { implicit connection =>
      getAllIndicatorsWC(idIndicator, stationType, maxDate)
    }
  }

  /**
   * Searches every station of the table, so the station column from getSpecific is not needed;
   * maxDate is inclusive up to the end of its day.
   */
  override def getAllIndicatorsWC(idIndicator: Int, stationType : String, maxDate : Option[DateTime] = None)
                             (implicit c: Connection) : Seq[GenericIndicator] = {
    val (table, _) = getSpecific(stationType)
    val maxDateReq = maxDate.map(d => " AND datesimulation <= " + getPostgreDate(setMaxDay(d))).getOrElse("")
    val request = "SELECT * FROM " + table + " WHERE idindicateur=" + idIndicator  + " " + maxDateReq
    SQL"#$request".as(GenericIndicator.parser.*)
  }

  override def getIndicatorsWithIds(idsStation: Seq[Int], idIndicator: Int, stationType : String, date: Option[DateTime] = None, typeId: Option[Int]): Seq[GenericIndicator] = {
    database.withConnection { implicit connection =>
      getIndicatorsWithIdsWC(idsStation, idIndicator, stationType, date, typeId)
    }
  }

  override def getIndicatorsWithIdsWC(idsStation: Seq[Int], idIndicator: Int, stationType : String, date: Option[DateTime] = None, typeId: Option[Int])
                                     (implicit c: Connection): Seq[GenericIndicator] = {
    // An empty station list returns at once without querying, since an empty IN () list is not
    // valid SQL.
    if (idsStation.isEmpty) Seq()
    else {
      val (table, code) = getSpecific(stationType)
      val dateReq = date.map(d =>
        " AND datesimulation <= " + getPostgreDate(setMaxDay(d)) + " AND datesimulation >= " + getPostgreDate(d.withTimeAtStartOfDay())
      ).getOrElse("")
      // The type filter is added only when typeId is given; otherwise rows of every type match.
      val typeIdReq = typeId.map(t => " AND typeid = " + t).getOrElse("")
      // Station ids are joined into a literal list, so Seq(3, 7) becomes "IN (3,7)" on the type's
      // station column.
      val request = "SELECT * FROM " + table + " WHERE idindicateur=" + idIndicator  + " AND " + code + " IN (" + idsStation.mkString(",") + ") " + dateReq + " " + typeIdReq
      SQL"#$request".as(GenericIndicator.parser.*)
    }
  }

  override def getIndicatorsWithTypeId(idIndicator: Int, typeId: Int, stationType : String, date: Option[DateTime], creationDate: Option[DateTime] = None)
      : Seq[GenericIndicator] = {
    // This read runs inside a transaction rather than a plain connection.
    database.withTransaction { implicit connection =>
      getIndicatorsWithTypeIdWC(idIndicator, typeId, stationType, date, creationDate)
    }
  }

  /**
   * Matches every station holding this indicator and type; the simulation day and the creation day
   * are separate optional filters, and each keeps only rows within that calendar day.
   */
  override def getIndicatorsWithTypeIdWC(idIndicator: Int, typeId: Int, stationType: String, date: Option[DateTime],
                                         creationDate : Option[DateTime] = None)
                                        (implicit c: Connection) : Seq[GenericIndicator] = {
    val (table, _) = getSpecific(stationType)

    val maxDateReq =  date.map(d =>
      " AND datesimulation <= " + getPostgreDate(setMaxDay(d)) + " AND datesimulation >= " + getPostgreDate(d.withTimeAtStartOfDay())
    ).getOrElse("")

    val creationDateReq = creationDate.map(d =>
      " AND datecreation <= " + getPostgreDate(setMaxDay(d)) + " AND datecreation >= " + getPostgreDate(d.withTimeAtStartOfDay())
    ).getOrElse("")

    val request = "SELECT * FROM " + table + " WHERE idindicateur=" + idIndicator  + " AND typeid = " + typeId + " " + maxDateReq + " " + creationDateReq
    SQL"#$request".as(GenericIndicator.parser.*)
  }

  override def getLastIndicators(idStation: Int, stationType: String, maxDate: Option[DateTime]): Seq[GenericIndicator] = {
    database.withConnection { implicit connection =>
      getLastIndicatorsWC(idStation, stationType, maxDate)
    }
  }

  /**
   * For each type of the station, returns the indicator rows at that type's latest simulation
   * date, with maxDate, if given, capping which dates count.
   */
  override def getLastIndicatorsWC(idStation: Int, stationType: String, maxDate: Option[DateTime])
                                  (implicit c: Connection): Seq[GenericIndicator] = {
    val (table, code) = getSpecific(stationType)
    val maxDateReq = maxDate.map(d => " AND datesimulation <= " + getPostgreDate(setMaxDay(d))).getOrElse("")
    // The subquery takes max(datesimulation) per (station, typeid) over all rows, measures
    // included, and the join keeps only rows at that date. The outer station test drops unmatched
    // left-join rows, and only then are rows without idindicateur removed, so a type whose latest
    // row has no indicator contributes nothing. The table and column names are spliced raw with
    // #$, while idStation is bound as a parameter.
    SQL"""
            select cc.* from #$table cc
            left join (
                select #$code, typeid, max(datesimulation) datesimulation
                from #$table
                where #$code = $idStation #$maxDateReq
                group by (#$code, typeid)
            ) c on c.#$code = cc.#$code and c.typeid = cc.typeid and c.datesimulation = cc.datesimulation
            where c.#$code = $idStation and idindicateur is not null
           """.as(GenericIndicator.parser.*)
  }

  override def setIndicatorsWithTypeId(idIndicator: Int, typeId: Int, stationType: String, indicators: Seq[GenericIndicator], deletePrevious : Boolean = false): Int = {
    database.withTransaction { implicit connection =>
      setIndicatorsWithTypeIdWC(idIndicator, typeId, stationType, indicators, deletePrevious)
    }
  }

  /**
   * Writes indicators that may belong to several stations: each row's station comes from
   * m.idStation, and datecreation is set to the current time. The result counts inserted rows
   * only; deleted rows are not included.
   */
  override def setIndicatorsWithTypeIdWC(idIndicator: Int, typeId: Int, stationType: String,
                                         indicators: Seq[GenericIndicator], deletePrevious : Boolean = false)(implicit c: Connection): Int = {
    val (table, code) = getSpecific(stationType)

    if (deletePrevious) {
      // With deletePrevious, every row of this indicator and type is removed across all stations
      // of the table before any insert.
      SQL"DELETE FROM #$table WHERE idindicateur=$idIndicator AND typeid=$typeId".executeUpdate()
    }

    indicators.map { m =>
      // The replacement window is the calendar day of each indicator's own simulation date.
      val startDay = m.simulationDate.withTimeAtStartOfDay().toDate
      val endDay = setMaxDay(m.simulationDate).toDate
      // Deleting before each insert means that rerunning the same day replaces rows rather than
      // duplicating them; if the list holds two indicators for the same station and day, the
      // second delete removes the first insert, so one row remains while the returned count is 2.
      SQL"DELETE FROM #$table WHERE #$code=${m.idStation} AND datesimulation >= $startDay AND datesimulation <= $endDay AND idindicateur=$idIndicator AND typeid=$typeId".executeUpdate()
      SQL"""INSERT INTO #$table (#$code,typeid, datemesure, valeurmesure, pointinitial, datecreation, idmodele, idindicateur, incertitudemin, incertitudemax, classe, tendance, nomseuil, valeurseuil, commentaire, datesimulation)
                 values (
                    ${m.idStation},
                    ${m.typeId},
                    ${m.date.toDate},
                    ${m.value},
                    ${m.initialPoint},
                    ${new DateTime().toDate},
                    ${m.idModel},
                    $idIndicator,
                    ${m.doubtMin},
                    ${m.doubtMax},
                    ${m.resultClass},
                    ${m.trend},
                    ${m.thresholdName},
                    ${m.thresholdValue},
                    ${m.comment},
                    ${m.simulationDate.toDate}
                 )
               """.executeUpdate()
    }.sum
  }

  override def setMeasures(idStation: Int, idModel : Int, stationType : String, measures: Seq[CalculatedMeasure]): Int = {
    database.withTransaction { implicit connection =>
      setMeasuresWC(idStation, idModel, stationType, measures)
    }
  }

  /**
   * Replaces every row of the station for this model, at all dates and including indicator rows
   * carrying that model, then inserts the given measures. An empty list just clears them and
   * returns 0.
   */
  override def setMeasuresWC(idStation: Int, idModel : Int, stationType: String, measures: Seq[CalculatedMeasure])(
      implicit c: Connection): Int = {
    val (table, code) = getSpecific(stationType)
    // The delete must precede the inserts; through setMeasures both run in one transaction, while
    // with the WC form the caller's connection decides what commits together.
    SQL"DELETE FROM #$table WHERE #$code=$idStation and idmodele = $idModel".executeUpdate()
    measures.map { m =>
      // The idmodele column takes the idModel argument rather than a value from each measure, and
      // an absent simulationDate is written as SQL NULL.
      SQL"""INSERT INTO #$table (#$code,typeid, datemesure, valeurmesure, pointinitial, datecreation, idmodele, idindicateur, incertitudemin, incertitudemax, classe, tendance, commentaire, nomseuil, valeurseuil, datesimulation)
                 values (
                    $idStation,
                    ${m.typeId},
                    ${m.date.toDate},
                    ${m.value},
                    ${m.initialPoint},
                    ${new DateTime().toDate},
                    $idModel,
                    ${m.idIndicator},
                    ${m.doubtMin},
                    ${m.doubtMax},
                    ${m.resultClass},
                    ${m.trend},
                    ${m.comment},
                    ${m.thresholdName},
                    ${m.thresholdValue},
                    ${m.simulationDate.map(_.toDate)}
                 )
               """.executeUpdate()
    }.sum
  }

  override def setMeasuresBySimulationDate(idStation: Int, idModel : Int, stationType : String, simulationDate : DateTime, measures: Seq[CalculatedMeasure]): Int = {
    database.withTransaction { implicit connection =>
      setMeasuresBySimulationDateWC(idStation, idModel, stationType, simulationDate, measures)
    }
  }

  /**
   * Like setMeasuresWC, but only rows of the station and model whose simulation date falls on the
   * day of simulationDate are removed first.
   */
  override def setMeasuresBySimulationDateWC(idStation: Int, idModel : Int, stationType: String, simulationDate : DateTime, measures: Seq[CalculatedMeasure])(
      implicit c: Connection): Int = {
    val (table, code) = getSpecific(stationType)

    val startDate = simulationDate.withTimeAtStartOfDay().toDate
    val endDate = setMaxDay(simulationDate).toDate
    SQL"DELETE FROM #$table WHERE #$code=$idStation and idmodele = $idModel and datesimulation >= $startDate and datesimulation <= $endDate".executeUpdate()
    measures.map { m =>
      // Each inserted row stores the measure's own simulationDate, not the simulationDate
      // argument, so rows dated on another day stay in place when this method is called again.
      SQL"""INSERT INTO #$table (#$code,typeid, datemesure, valeurmesure, pointinitial, datecreation, idmodele, idindicateur, incertitudemin, incertitudemax, classe, tendance, commentaire, nomseuil, valeurseuil, datesimulation)
                 values (
                    $idStation,
                    ${m.typeId},
                    ${m.date.toDate},
                    ${m.value},
                    ${m.initialPoint},
                    ${new DateTime().toDate},
                    $idModel,
                    ${m.idIndicator},
                    ${m.doubtMin},
                    ${m.doubtMax},
                    ${m.resultClass},
                    ${m.trend},
                    ${m.comment},
                    ${m.thresholdName},
                    ${m.thresholdValue},
                    ${m.simulationDate.map(_.toDate)}
                 )
               """.executeUpdate()
    }.sum
  }

  /**
   * Delegates with a one-element Seq, so the station's rows for this indicator at every date and
   * type are replaced by this single one.
   */
  override def setIndicator(idStation: Int, idIndicator : Int, stationType : String, indicator: GenericIndicator): Int = {
    database.withTransaction { implicit connection =>
      setIndicatorsWC(idStation, idIndicator, stationType, Seq(indicator))(connection)
    }
  }

  override def setIndicatorWC(idStation: Int, idIndicator : Int, stationType : String, indicator: GenericIndicator)(implicit c : Connection): Int = {
    setIndicatorsWC(idStation, idIndicator, stationType, Seq(indicator))
  }

  override def setIndicators(idStation: Int, idIndicator: Int, stationType: String, indicators: Seq[GenericIndicator]): Int = {
    database.withTransaction { implicit connection =>
      setIndicatorsWC(idStation, idIndicator, stationType, indicators)(connection)
    }
  }

  /**
   * Deletes all rows of the station for this indicator, whatever their type or date, and then
   * inserts the list; returns the number of rows inserted.
   */
  override def setIndicatorsWC(idStation: Int, idIndicator: Int, stationType: String, indicators: Seq[GenericIndicator])(
      implicit c: Connection): Int = {
    val (table, code) = getSpecific(stationType)
    SQL"DELETE FROM #$table WHERE #$code=$idStation AND idindicateur=$idIndicator".executeUpdate()

    indicators.map { m =>
      // This insert does not list nomseuil or valeurseuil, so those columns receive their table
      // defaults.
      SQL"""INSERT INTO #$table (#$code,typeid, datemesure, valeurmesure, pointinitial, datecreation, idmodele, idindicateur, incertitudemin, incertitudemax, classe, tendance, commentaire, datesimulation)
                 values (
                    $idStation,
                    ${m.typeId},
                    ${m.date.toDate},
                    ${m.value},
                    ${m.initialPoint},
                    ${new DateTime().toDate},
                    ${m.idModel},
                    $idIndicator,
                    ${m.doubtMin},
                    ${m.doubtMax},
                    ${m.resultClass},
                    ${m.trend},
                    ${m.comment},
                    ${m.simulationDate.toDate}
                 )
               """.executeUpdate()
    }.sum
  }

  /**
   * Unlike setIndicator, this only replaces rows on the indicator's measure date, through
   * setIndicatorsAtDateWC.
   */
  override def setIndicatorAtDate(idStation: Int, idIndicator : Int, stationType : String, indicator: GenericIndicator): Int = {
    database.withTransaction { implicit connection =>
      setIndicatorsAtDateWC(idStation, idIndicator, stationType, Seq(indicator))(connection)
    }
  }

  override def setIndicatorAtDateWC(idStation: Int, idIndicator : Int, stationType : String, indicator: GenericIndicator)(implicit c : Connection): Int = {
    setIndicatorsAtDateWC(idStation, idIndicator, stationType, Seq(indicator))
  }

  override def setIndicatorsAtDate(idStation: Int, idIndicator: Int, stationType: String, indicators: Seq[GenericIndicator]): Int = {
    database.withTransaction { implicit connection =>
      setIndicatorsAtDateWC(idStation, idIndicator, stationType, indicators)(connection)
    }
  }

  /**
   * For each indicator, removes the station's rows for that indicator on the calendar day of its
   * measure date (datemesure, not datesimulation), whatever their type, then inserts it; the
   * result counts inserted rows.
   */
  override def setIndicatorsAtDateWC(idStation: Int, idIndicator: Int, stationType: String, indicators: Seq[GenericIndicator])(
      implicit c: Connection): Int = {

    val (table, code) = getSpecific(stationType)

    indicators.map { m =>
      val startDay = m.date.withTimeAtStartOfDay().toDate
      val endDay = setMaxDay(m.date).toDate
      // The delete runs per item, so two indicators in the list with the same measure day leave
      // only the last one stored.
      SQL"DELETE FROM #$table WHERE #$code=$idStation AND datemesure >= $startDay AND datemesure <= $endDay AND idindicateur=$idIndicator".executeUpdate()
      SQL"""INSERT INTO #$table (#$code,typeid, datemesure, valeurmesure, pointinitial, datecreation, idmodele, idindicateur, incertitudemin, incertitudemax, classe, tendance, nomseuil, valeurseuil, commentaire, datesimulation)
                 values (
                    $idStation,
                    ${m.typeId},
                    ${m.date.toDate},
                    ${m.value},
                    ${m.initialPoint},
                    ${new DateTime().toDate},
                    ${m.idModel},
                    $idIndicator,
                    ${m.doubtMin},
                    ${m.doubtMax},
                    ${m.resultClass},
                    ${m.trend},
                    ${m.thresholdName},
                    ${m.thresholdValue},
                    ${m.comment},
                    ${m.simulationDate.toDate}
                 )
               """.executeUpdate()
    }.sum
  }

  /**
   * Lists the distinct simulation dates of a station and model, optionally only within the month
   * of month.
   */
  override def getModelMeasuresResultsDates(idStation: Int, idModel: Int, stationType : String, month : Option[DateTime]): Seq[DateTime] = {
    database.withConnection { implicit connection =>
      val (table, code) = getSpecific(stationType)
      // The month spans from its first day at midnight to setMaxDay of its last day, found as the
      // first day of the next month minus one day, so a 30-day month ends on day 30.
      val monthReq = month.map(m =>
        " and datesimulation >= " + getPostgreDate(m.withDayOfMonth(1).withTimeAtStartOfDay()) +
          " and datesimulation <= " + getPostgreDate(setMaxDay(m.plusMonths(1).withDayOfMonth(1).minusDays(1)))
      ).getOrElse("")
      // The table, column and month fragment are spliced raw with #$, while station and model are
      // bound parameters.
      SQL"select distinct datesimulation from #$table where #$code = $idStation and idmodele = $idModel #$monthReq and datesimulation is not null".as(scalar[DateTime].*)
    }
  }

  /**
   * Always returns exactly two elements, the closest simulation date before the day of date and
   * the closest one after it; either is None when none exists, and dates falling on that same day
   * are never returned.
   */
  override def getModelMeasuresPrevAndSuccDates(idStation: Int, idModel: Int, stationType : String, date : DateTime): Seq[Option[DateTime]] = {
    database.withConnection { implicit connection =>
      val (table, code) = getSpecific(stationType)

      // The bound is strictly before midnight of date, so the previous date belongs to an earlier
      // day.
      val prev = SQL"""
                select distinct datesimulation from #$table where #$code = $idStation and idmodele = $idModel and datesimulation is not null
                                                                            and datesimulation < #${getPostgreDate(date.withTimeAtStartOfDay())}
                    order by datesimulation desc
                    limit 1
               """.as(scalar[DateTime].singleOpt)

      // The bound is strictly after setMaxDay of date, so the next date belongs to a later day.
      val succ = SQL"""
                 select distinct datesimulation from #$table where #$code = $idStation and idmodele = $idModel and datesimulation is not null
                                                                            and datesimulation > #${getPostgreDate(setMaxDay(date))}
                    order by datesimulation asc
                    limit 1
               """.as(scalar[DateTime].singleOpt)

      Seq(prev, succ)
    }
  }

  /**
   * Counts the rows of map type mapId per class and threshold name at the latest simulation date
   * of that type, across all stations of the table.
   */
  override def getMapSituationStat(mapId: Int, stationType : String): Seq[MapSituationStat] = {
    database.withConnection { implicit connection =>
      val (table, _) = getSpecific(stationType)
      // The latest date is computed over every row of the type, but only rows with nomseuil are
      // counted, so when the rows at that date lack a threshold name the result is empty. The
      // literal 'nomCarte' and the null couleur column are returned unchanged in every row.
      SQL"""
             select typeid, classe, count(*), 'nomCarte', max(nomseuil), null couleur, (select max(datesimulation) from #$table where typeId = $mapId) lastdate from #$table
        where typeid = $mapId and nomseuil is not null and datesimulation = (select max(datesimulation) from #$table where typeId = $mapId)
        group by (typeid, classe, nomseuil)
           """.as(MapSituationStat.parser.*)
    }
  }
}
