/*
 * Tests the forecast DAO against the database reached through the Guice module. The first test
 * writes two forecast runs for one station and reads them back through the statistics, date,
 * horizon and value queries, then replaces one day and purges. The second seeds raw piezometric
 * and hydrometric observations with SQL and stores forecasts for three data types. It then checks
 * the prediction performances computed from observations and forecasts. Both tests share the DAO
 * and database held by the companion object, and they use different station codes, so neither
 * reads the other's rows.
 */
package fr.belrabex.daeau.iaeau.anorms

import anorm._
import com.google.inject.Guice
import fr.belrabex.daeau.iaeau.dao.PredMeasuresDao
import fr.belrabex.daeau.iaeau.model.{PredMeasure, PredStat}
import org.joda.time.DateTime
import org.junit.Assert._
import org.junit.Test
import play.api.db.Database

object AnormPredMeasuresDaoTest {
  /**
   * Lazy vals in the companion build one injector per JVM. Every instance JUnit creates for a test
   * method shares it.
   */
  private lazy val injector = Guice.createInjector(new utils.Module)
  lazy val dao: PredMeasuresDao = injector.getInstance(classOf[PredMeasuresDao])
  lazy val database: Database = injector.getInstance(classOf[Database])
}

class AnormPredMeasuresDaoTest {
  import AnormPredMeasuresDaoTest._

  /**
   * Builds a forecast for model 1 with a fixed login and a source horizon of 3 days; h is the
   * horizon the row is stored under and v its single value.
   */
  private def pred(st: Int, sim: DateTime, date: DateTime, v: Double, h: Int, source: String = "SRC") =
    PredMeasure(st, 1, sim, date, Some(v), source, updateLogin = "test", sourceHorizon = 3, horizonMode = "days", horizon = h)

  @Test def forecastsPerRunHorizonAndPurge(): Unit = {
    val (st, pz, src) = (9201, "piezometry", Some("SRC"))
    val (sim1, sim2) = (new DateTime(2024, 6, 1, 6, 0), new DateTime(2024, 6, 2, 6, 0))
    def day(d: Int) = new DateTime(2024, 6, d, 0, 0)
    // Run 1 (simulated June 1) forecasts June 2, 3 and 4 at horizons 1 to 3 with values 11, 12 and
    // 13. Run 2 (June 2) forecasts June 3, 4 and 5 with 21, 22 and 23, so the 3rd and 4th each
    // carry two forecasts.
    val run1 = (1 to 3).map(h => pred(st, sim1, day(1 + h), 10.0 + h, h))
    val run2 = (1 to 3).map(h => pred(st, sim2, day(2 + h), 20.0 + h, h))
    assertEquals(6, dao.setMeasures(st, None, src, pz, run1 ++ run2, Some(true)))
    assertTrue(dao.hasPredMeasures(st, pz))
    assertFalse(dao.hasPredMeasures(9299, pz))
    // One statistics row for the source and model, holding the latest simulation date (sim2) and
    // the highest horizon, 3.
    assertEquals(Seq(PredStat("SRC", 1, None, sim2, 3, "days")), dao.getPredStats(st, pz))
    // The upper bound on the 30th lets both simulation dates through.
    assertEquals(Seq(sim1, sim2), dao.getResultDates(st, None, src, pz, Some(day(30))).sortBy(_.getMillis))
    // sim1 is the run before sim2 and no run follows it, so the successor is None.
    assertEquals(Seq(Some(sim1), None), dao.getPrevAndSuccDates(st, None, src, pz, sim2))
    assertEquals(run1.map(_.value), dao.getMeasures(st, 1, pz, simulationDate = Some(sim1), source = src).sortBy(_.date.getMillis).map(_.value))
    // Only the horizon 3 rows remain: June 4 from run 1 and June 5 from run 2.
    assertEquals(Seq(day(4), day(5)), dao.getMeasuresWithHorizon(st, None, src, pz, 3).map(_.date).sortBy(_.getMillis))
    // per date, the forecast of the smallest horizon
    assertEquals(Seq(11.0, 21.0, 22.0, 23.0), dao.getMeasuresWithMinHorizon(st, 1, pz, source = src).sortBy(_.date.getMillis).flatMap(_.value))
    // A source with no rows gives an empty sequence.
    assertEquals(Seq(), dao.getMeasures(st, 1, pz, source = Some("OTHER")))

    // importing a run of a day already there replaces that day; the purge keeps the last day only
    assertEquals(1, dao.setMeasures(st, None, src, pz, Seq(pred(st, sim2.withHourOfDay(18), day(3), 7.0, 1))))
    // The 18:00 run replaced the three 06:00 rows of June 2, yet a query on sim2 at 06:00 finds
    // it, so the simulation date is matched by day.
    assertEquals(Seq(Some(7.0)), dao.getMeasures(st, 1, pz, simulationDate = Some(sim2), source = src).map(_.value))
    // Three rows go: the whole June 1 run, leaving the single row of the June 2 run.
    assertEquals(3, dao.purgeMeasuresBeforeLastDate(st, 1, pz, None, src))
    assertEquals(Seq(sim2.withHourOfDay(18)), dao.getResultDates(st, None, src, pz))
  }

  @Test def predictionPerformancesThroughIAEau(): Unit = {
    standins.StandIns.start()
    val (pz, hy, pl) = (9211, 9212, 9213)
    def day(d: Int, h: Int = 0) = new DateTime(2024, 7, d, h, 0)
    database.withConnection { implicit c =>
      // Clearing both observation tables makes the daily maxima below depend only on the rows
      // inserted here.
      SQL"DELETE FROM chroniques_brutes WHERE codepiezometre = $pz".executeUpdate()
      SQL"DELETE FROM chroniques_hydro WHERE codestation = $hy".executeUpdate()
      // two observations a day on the 4th to the 7th: the highest is the forecast + 1 (NGF) or + 2 (flow)
      for (d <- 4 to 7; (h, delta) <- Seq((8, 1.0), (20, -5.0))) {
        // Each day d from 4 to 7 gets NGF d + 1 at 08:00 and d − 5 at 20:00, and flows d + 2 and d
        // − 10. The daily maxima are therefore 5 to 8 for NGF and 6 to 9 for flow.
        SQL"INSERT INTO chroniques_brutes (codepiezometre, typeid, datemesure, valeur, ngf) VALUES ($pz, -1, ${day(d, h).toDate}, ${-d.toDouble}, ${d + delta})".executeUpdate()
        SQL"INSERT INTO chroniques_hydro (codestation, typeid, datemesure, valeur) VALUES ($hy, 4, ${day(d, h).toDate}, ${d + 2 * delta})".executeUpdate()
      }
    }
    // forecasts at the horizon 3 for the 4th to the 8th, plus one at another horizon
    val preds = (1 to 5).map(s => pred(0, day(s, 6), day(s + 3), s + 3.0, 3)) :+ pred(0, day(5, 6), day(6), 100.0, 1)
    dao.setMeasures(pz, None, Some("SRC"), "piezometry", preds, Some(true))
    // The hydrometric copy is stored under model 5 with no source argument, each row's source
    // renamed MODEL5.
    dao.setMeasures(hy, Some(5), None, "hydrometry", preds.map(_.copy(source = "MODEL5")), Some(true))
    dao.setMeasures(pl, None, Some("SRC"), "pluviometry", preds, Some(true))

    // Seven performance rows are written, each tagged with job execution 42.
    assertEquals(7, dao.calculatePredPerfs(pz, "BSS01", -1, "piezometry", None, Some("SRC"), Some(42L)))
    // Keyed by name so each performance can be read alone. Nash is 1 − (sum of squared errors /
    // spread of observations): errors of 1 on four days give 4, and observations 5 to 8 around 6.5
    // give 5, so 1 − 4/5 = 0.2. The horizon 1 forecast of 100 for the 6th does not enter, as that
    // value shows.
    val perfs = dao.getPredPerfs(pz, -1, "piezometry", None, Some("SRC")).map(p => p.perfName -> p).toMap
    // observed daily MAX = forecast + 1 on 4 days: Nash 1 - 4/5, PBias 100 * 4/26, no observation inside [min, max]
    assertEquals(Seq(0.2, 15.384615385, 0.0, 4.0), Seq("Nash", "PBias", "PICP", "nbMeasures").map(perfs(_).perfValue).map(v => math.round(v * 1e9) / 1e9))
    assertEquals(7, perfs.size)
    assertEquals(Some(42L), perfs("Nash").jobExecutionId)

    // by model only (no source), from hydrometry
    assertEquals(7, dao.calculatePredPerfs(hy, "H01", 4, "hydrometry", Some(5), None, None))
    val hydroPerfs = dao.getPredPerfs(hy, 4, "hydrometry", Some(5), None)
    // Errors of 2 on four days give 16 over the same spread of 5, so the hydrometric Nash is 1 −
    // 16/5 = −2.2, reported under source MODEL5.
    assertEquals(Seq(("MODEL5", -2.2)), hydroPerfs.filter(_.perfName == "Nash").map(p => (p.source, math.round(p.perfValue * 1e9) / 1e9)))
    // no observation reader for pluviometry, nothing to compare without a model or source
    assertEquals(0, dao.calculatePredPerfs(pl, "P01", 1, "pluviometry", None, Some("SRC"), None))
    assertEquals(0, dao.calculatePredPerfs(pz, "BSS01", -1, "piezometry", None, None, None))
  }
}
