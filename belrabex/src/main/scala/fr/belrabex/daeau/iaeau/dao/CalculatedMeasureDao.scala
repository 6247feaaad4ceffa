/*
 * Declares reads and writes of calculated model measures and station indicators; Guice binds it to
 * AnormCalculatedMeasureDao by default. Most operations come in pairs: a plain method with no
 * connection parameter, and a WC twin that takes the caller's java.sql.Connection implicitly, so
 * several calls can share one connection or transaction. Measures travel as CalculatedMeasure and
 * indicators as GenericIndicator. The last three methods have no WC twin.
 */
package fr.belrabex.daeau.iaeau.dao

import java.sql.Connection

import com.google.inject.ImplementedBy
import fr.belrabex.daeau.iaeau.anorms.AnormCalculatedMeasureDao
import fr.belrabex.daeau.iaeau.model.mapsituation.MapSituationStat
import fr.belrabex.daeau.iaeau.model.{CalculatedMeasure, GenericIndicator}
import org.joda.time.DateTime

/** Result series of models and indicators of stations (piezometry, pluviometry, hydrometry). */
@ImplementedBy(classOf[AnormCalculatedMeasureDao])
trait CalculatedMeasureDao {
  /**
   * The result is an Option, so an empty match is None rather than a sentinel date. Unlike most
   * methods here, idModel, startDate and endDate have no defaults and must be passed, even as
   * None.
   */
  def getMaxDateModelMeasure(idStation: Int, stationType: String, idModel: Option[Int], startDate: Option[DateTime], endDate: Option[DateTime]): Option[DateTime]
  def getMaxDateModelMeasureWC(idStation: Int, stationType: String, idModel: Option[Int], startDate: Option[DateTime], endDate: Option[DateTime])(implicit c: Connection): Option[DateTime]

  /**
   * Every filter after stationType defaults to None, so getMeasures(id, type) can be called with
   * only a station and its type.
   */
  def getMeasures(idStation: Int, stationType: String, startDate: Option[DateTime] = None, endDate: Option[DateTime] = None,
                  simulationDate: Option[DateTime] = None, idModel: Option[Int] = None): Seq[CalculatedMeasure]
  def getMeasuresWC(idStation: Int, stationType: String, startDate: Option[DateTime] = None, endDate: Option[DateTime] = None,
                    simulationDate: Option[DateTime] = None, idModel: Option[Int] = None)(implicit c: Connection): Seq[CalculatedMeasure]

  /**
   * The indicators come back as GenericIndicator, whose parser accepts the station column under
   * the name codepiezometre, codepluviometre or codestation.
   */
  def getIndicators(idStation: Int, stationType: String): Seq[GenericIndicator]
  def getIndicatorsWC(idStation: Int, stationType: String)(implicit c: Connection): Seq[GenericIndicator]

  /**
   * date defaults to None, and at most one indicator is returned per call.
   */
  def getIndicator(idStation: Int, idIndicator: Int, stationType: String, date: Option[DateTime] = None): Option[GenericIndicator]
  def getIndicatorWC(idStation: Int, idIndicator: Int, stationType: String, date: Option[DateTime] = None)(implicit c: Connection): Option[GenericIndicator]

  /**
   * Takes no station id, so it covers every station for one indicator id and station type,
   * optionally bounded by maxDate.
   */
  def getAllIndicators(idIndicator: Int, stationType: String, maxDate: Option[DateTime] = None): Seq[GenericIndicator]
  def getAllIndicatorsWC(idIndicator: Int, stationType: String, maxDate: Option[DateTime] = None)(implicit c: Connection): Seq[GenericIndicator]

  /**
   * typeId follows a defaulted date but has no default of its own, so callers either pass every
   * argument or name it, as in getIndicatorsWithIds(Seq(1, 2), 7, t, typeId = Some(3)).
   */
  def getIndicatorsWithIds(idsStation: Seq[Int], idIndicator: Int, stationType: String, date: Option[DateTime] = None, typeId: Option[Int]): Seq[GenericIndicator]
  def getIndicatorsWithIdsWC(idsStation: Seq[Int], idIndicator: Int, stationType: String, date: Option[DateTime] = None, typeId: Option[Int])
                            (implicit c: Connection): Seq[GenericIndicator]

  /**
   * date is required, even when it is None, while creationDate defaults to None.
   */
  def getIndicatorsWithTypeId(idIndicator: Int, typeId: Int, stationType: String, date: Option[DateTime], creationDate: Option[DateTime] = None): Seq[GenericIndicator]
  def getIndicatorsWithTypeIdWC(idIndicator: Int, typeId: Int, stationType: String, date: Option[DateTime], creationDate: Option[DateTime] = None)
                               (implicit c: Connection): Seq[GenericIndicator]

  def getLastIndicators(idStation: Int, stationType: String, maxDate: Option[DateTime]): Seq[GenericIndicator]
  def getLastIndicatorsWC(idStation: Int, stationType: String, maxDate: Option[DateTime])(implicit c: Connection): Seq[GenericIndicator]

  /**
   * Takes no station id, so each GenericIndicator carries its own idStation. deletePrevious
   * defaults to false.
   */
  def setIndicatorsWithTypeId(idIndicator: Int, typeId: Int, stationType: String, indicators: Seq[GenericIndicator], deletePrevious: Boolean = false): Int
  def setIndicatorsWithTypeIdWC(idIndicator: Int, typeId: Int, stationType: String, indicators: Seq[GenericIndicator], deletePrevious: Boolean = false)
                               (implicit c: Connection): Int

  /**
   * CalculatedMeasure has no model field of its own, so the model for the whole series comes from
   * idModel.
   */
  def setMeasures(idStation: Int, idModel: Int, stationType: String, measures: Seq[CalculatedMeasure]): Int
  def setMeasuresWC(idStation: Int, idModel: Int, stationType: String, measures: Seq[CalculatedMeasure])(implicit c: Connection): Int

  /**
   * Like setMeasures, with a required simulationDate, which CalculatedMeasure also holds as an
   * optional field.
   */
  def setMeasuresBySimulationDate(idStation: Int, idModel: Int, stationType: String, simulationDate: DateTime, measures: Seq[CalculatedMeasure]): Int
  def setMeasuresBySimulationDateWC(idStation: Int, idModel: Int, stationType: String, simulationDate: DateTime, measures: Seq[CalculatedMeasure])
                                   (implicit c: Connection): Int

  /**
   * The singular and plural forms pair up: each takes one GenericIndicator or a Seq of them for
   * the same station, indicator id and type.
   */
  def setIndicator(idStation: Int, idIndicator: Int, stationType: String, indicator: GenericIndicator): Int
  def setIndicatorWC(idStation: Int, idIndicator: Int, stationType: String, indicator: GenericIndicator)(implicit c: Connection): Int

  def setIndicators(idStation: Int, idIndicator: Int, stationType: String, indicators: Seq[GenericIndicator]): Int
  def setIndicatorsWC(idStation: Int, idIndicator: Int, stationType: String, indicators: Seq[GenericIndicator])(implicit c: Connection): Int

  /**
   * The AtDate variants take the same arguments as setIndicator and setIndicators, and only their
   * names set them apart.
   */
  def setIndicatorAtDate(idStation: Int, idIndicator: Int, stationType: String, indicator: GenericIndicator): Int
  def setIndicatorAtDateWC(idStation: Int, idIndicator: Int, stationType: String, indicator: GenericIndicator)(implicit c: Connection): Int

  def setIndicatorsAtDate(idStation: Int, idIndicator: Int, stationType: String, indicators: Seq[GenericIndicator]): Int
  def setIndicatorsAtDateWC(idStation: Int, idIndicator: Int, stationType: String, indicators: Seq[GenericIndicator])(implicit c: Connection): Int

  /**
   * month is optional, and the result holds dates rather than measures.
   */
  def getModelMeasuresResultsDates(idStation: Int, idModel: Int, stationType: String, month: Option[DateTime]): Seq[DateTime]
  /**
   * Each element is an Option, so an absent date can appear as None inside the Seq.
   */
  def getModelMeasuresPrevAndSuccDates(idStation: Int, idModel: Int, stationType: String, date: DateTime): Seq[Option[DateTime]]
  /**
   * Returns MapSituationStat rows, whose parser reads seven columns by position, so the query
   * behind it must select them in field order.
   */
  def getMapSituationStat(mapId: Int, stationType: String): Seq[MapSituationStat]
}
