/*
 * Integration tests of the calculated measure DAO on piezometry: model measures keyed by model and
 * simulation day, then indicators keyed by station, type, date and map.
 */
package fr.belrabex.daeau.iaeau.anorms

import com.google.inject.Guice
import fr.belrabex.daeau.iaeau.dao.CalculatedMeasureDao
import fr.belrabex.daeau.iaeau.model.mapsituation.MapSituationStat
import fr.belrabex.daeau.iaeau.model.{CalculatedMeasure, GenericIndicator}
import org.joda.time.DateTime
import org.junit.Assert._
import org.junit.Test

import scala.util.Try

object AnormCalculatedMeasureDaoTest {
  /**
   * Lazy and in the companion, so both tests share one injector even though JUnit builds a fresh
   * instance for each test.
   */
  lazy val dao: CalculatedMeasureDao = Guice.createInjector(new utils.Module).getInstance(classOf[CalculatedMeasureDao])
}

class AnormCalculatedMeasureDaoTest {
  import AnormCalculatedMeasureDaoTest.dao
  private val pz = "piezometry"

  @Test def modelMeasuresPerModelAndSimulationDay(): Unit = {
    val st = 9101
    val (sim1, sim2) = (new DateTime(2024, 3, 10, 8, 0), new DateTime(2024, 3, 20, 8, 0))
    def m(day: Int, v: Double, sim: DateTime) = CalculatedMeasure(1, new DateTime(2024, 3, day, 0, 0), Some(v), simulationDate = Some(sim))
    // Saving an empty list leaves model 1 of the station without measures, as the next check
    // confirms.
    dao.setMeasures(st, 1, pz, Seq())
    assertEquals(None, dao.getMaxDateModelMeasure(st, pz, Some(1), None, None))
    assertEquals(3, dao.setMeasures(st, 1, pz, Seq(m(11, 1.0, sim1), m(12, 2.0, sim1), m(21, 3.0, sim2))))
    dao.setMeasures(st, 2, pz, Seq(m(15, 9.0, sim1)))
    // Filtering on sim1 and model 1 drops 3.0, which comes from sim2, and 9.0, which belongs to
    // model 2.
    assertEquals(Seq(1.0, 2.0), dao.getMeasures(st, pz, simulationDate = Some(sim1), idModel = Some(1)).flatMap(_.value).sorted)
    // a later run of the same day replaces that day only
    assertEquals(1, dao.setMeasuresBySimulationDate(st, 1, pz, sim1.withHourOfDay(15), Seq(m(13, 5.0, sim1))))
    assertEquals(Seq(3.0, 5.0), dao.getMeasures(st, pz, idModel = Some(1)).flatMap(_.value).sorted)
    // With no model filter and an end at March 20, day 13 (5.0) and day 15 (9.0) remain, while day
    // 21 lies past the end.
    assertEquals(Seq(5.0, 9.0), dao.getMeasures(st, pz, endDate = Some(new DateTime(2024, 3, 20, 0, 0))).flatMap(_.value).sorted)
    assertEquals(Some(new DateTime(2024, 3, 21, 0, 0)), dao.getMaxDateModelMeasure(st, pz, Some(1), None, None))
    // Without a model, the latest day up to March 20 is model 2's March 15, later than model 1's
    // day 13.
    assertEquals(Some(new DateTime(2024, 3, 15, 0, 0)), dao.getMaxDateModelMeasure(st, pz, None, None, Some(new DateTime(2024, 3, 20, 0, 0))))
    assertEquals(Seq(sim1, sim2), dao.getModelMeasuresResultsDates(st, 1, pz, Some(new DateTime(2024, 3, 31, 0, 0))).sortBy(_.getMillis))
    assertEquals(Seq(), dao.getModelMeasuresResultsDates(st, 1, pz, Some(new DateTime(2024, 4, 1, 0, 0))))
    // March 15 lies between the two runs: sim1 on March 10 before it and sim2 on March 20 after
    // it.
    assertEquals(Seq(Some(sim1), Some(sim2)), dao.getModelMeasuresPrevAndSuccDates(st, 1, pz, new DateTime(2024, 3, 15, 0, 0)))
    // sim1 at 08:00 on the same day does not count as an earlier run.
    assertEquals(Seq(None, Some(sim2)), dao.getModelMeasuresPrevAndSuccDates(st, 1, pz, sim1.withHourOfDay(20)))
  }

  @Test def indicatorsPerStationTypeDateAndMapSituation(): Unit = {
    val (st1, st2, indicator, map) = (9102, 9103, 7, 9107)
    val (d1, d2) = (new DateTime(2024, 5, 1, 10, 0), new DateTime(2024, 5, 2, 10, 0))
    def ind(st: Int, sim: DateTime, cls: String) =
      GenericIndicator(st, map, sim, Some(1.0), resultClass = Some(cls), thresholdName = Some("Alerte"), simulationDate = sim)
    assertEquals(2, dao.setIndicatorsWithTypeId(indicator, map, pz, Seq(ind(st1, d1, "1"), ind(st2, d1, "2")), deletePrevious = true))
    // Without deletePrevious, the second call keeps the d1 rows, as the check at d1 shows.
    assertEquals(2, dao.setIndicatorsWithTypeId(indicator, map, pz, Seq(ind(st1, d2, "3"), ind(st2, d2, "3"))))
    assertEquals(Seq(MapSituationStat(map, Some("3"), 2, "nomCarte", Some("Alerte"), None, Some(d2))), dao.getMapSituationStat(map, pz))

    assertEquals(Seq(Some("1"), Some("2")), dao.getIndicatorsWithTypeId(indicator, map, pz, Some(d1)).map(_.resultClass).sortBy(_.toString))
    assertEquals(Seq((st1, Some("3"))), dao.getIndicatorsWithIds(Seq(st1), indicator, pz, Some(d2), Some(map)).map(i => (i.idStation, i.resultClass)))
    assertEquals(Seq(), dao.getIndicatorsWithIds(Seq(), indicator, pz, None, None))
    // Counting only the two test stations ignores any rows that other stations hold.
    assertEquals(2, dao.getAllIndicators(indicator, pz, Some(d1)).count(i => i.idStation == st1 || i.idStation == st2))
    // Without a date, the latest indicator, at d2, comes back; with d1, that day's indicator comes
    // back instead.
    assertEquals(Seq(Some("3")), dao.getLastIndicators(st1, pz, None).map(_.resultClass))
    assertEquals(Seq(Some("1")), dao.getLastIndicators(st1, pz, Some(d1)).map(_.resultClass))
    assertEquals(Some("1"), dao.getIndicator(st1, indicator, pz, Some(d1)).flatMap(_.resultClass))

    // at a date: replaces the indicator of that day only; setIndicator: replaces every day of it
    assertEquals(1, dao.setIndicatorAtDate(st1, indicator, pz, ind(st1, d2, "4")))
    assertEquals(Seq(Some("1"), Some("4")), dao.getIndicators(st1, pz).sortBy(_.date.getMillis).map(_.resultClass))
    // Setting d1 through setIndicator removes the d2 row too, leaving a single indicator.
    assertEquals(1, dao.setIndicator(st1, indicator, pz, ind(st1, d1, "5")))
    assertEquals(Seq(Some("5")), dao.getIndicators(st1, pz).map(_.resultClass))
    // Try turns the exception thrown for the quality type into a result the test can check.
    assertTrue(Try(dao.getIndicators(st1, "quality")).isFailure)
  }
}
