/*
 * Tests the quality DAO on analyses in three areas. The first covers creation, full, light and
 * ultra-light reads, filtered searches, update, deletion and last-value queries. The second covers
 * tagging of analyses against parameter thresholds, and the third the facet lists built from
 * filtered data. Each test first calls setUp, which clears the rows of stations 9201 and 9202 and
 * of threshold, control and group code 9201, then creates the operations the analyses hang on.
 * Every analysis built by ana shares one unit and one fraction, so those facets hold a single
 * value.
 */
package fr.belrabex.daeau.quality

import anorm._
import com.google.inject.Guice
import fr.belrabex.daeau.quality.chronicAnalysis.{QualityAnalysis, QualityFilter}
import fr.belrabex.daeau.quality.operation.QualityOperation
import fr.belrabex.daeau.quality.sample.QualitySample
import org.joda.time.DateTime
import org.junit.Assert._
import org.junit.Test
import play.api.db.Database

import scala.util.Try

/** Analyses, thresholds and filter facets on stations 9201 and 9202 (parameters P9201*). */
class QualityAnalysisDaoTest {
  private val injector = Guice.createInjector(new _root_.utils.Module)
  private val dao = injector.getInstance(classOf[QualityDao])
  private val db = injector.getInstance(classOf[Database])
  private val (a, b) = (9201d, 9202d)
  private val (p1, p2) = ("P9201A", "P9201B")
  /**
   * d1 is in January and d2 in May; station b's operation in March falls between them, which the
   * date-bounded queries rely on.
   */
  private val d1 = new DateTime(2021, 1, 10, 9, 0)
  private val d2 = new DateTime(2021, 5, 10, 9, 0)

  /**
   * Runs each statement in turn on one connection, each as its own update.
   */
  private def exec(sql: String*): Unit = db.withConnection { implicit c => sql.foreach(s => SQL(s).executeUpdate()) }
  /**
   * The operation id doubles as the sample id. Remark "1" is the default, and "10" is passed for
   * the one analysis the light form reads as below the limit.
   */
  private def ana(station: Double, opId: Double, param: String, result: Double, remark: String = "1") =
    QualityAnalysis(station, 0, Some(opId), opId, parameter = Some(param), unit = Some("U9201"), fraction = Some("F9201"),
      result = Some(result), remark = Some(remark))

  /** Station a: operation 1 (d1) and 2 (d2); station b: operation 1 (March). Sample numbers equal operation ids. */
  private def setUp(): Unit = {
    // Parameter groups are cleared by the P9201 prefix since they are keyed by parameter, not by
    // station.
    exec(Seq("qualitometres_points_operations", "prelevements", "chroniques_analyses", "qualitometres_operations_resultats",
      "qualitometres_listes").map(t => s"delete from $t where codequalitometre in (9201, 9202)") ++
      Seq("delete from seuils_parametres where codeseuil = 9201", "delete from analyses_controles where code = 9201",
        "delete from analyses_parametres_groupes where codeparametre like 'P9201%'"): _*)
    // Each operation gets a sample of the same station and date. The opId values given to ana name
    // these operations: 1 and 2 on station a, 1 on station b.
    for ((st, d) <- Seq((a, d1), (a, d2), (b, new DateTime(2021, 3, 1, 9, 0))))
      dao.createOperation(QualityOperation(st, 0, d, support = Some(3), producer = Some(5), qualification = Some(2)),
        Some(QualitySample(0, st, d)))
  }

  @Test def analysesAreCreatedReadUpdatedDeletedAndSearched(): Unit = {
    setUp()
    // createAnalysis returns the new id and the row count.
    val (id1, n) = dao.createAnalysis(ana(a, 1, p1, 5).copy(method = Some("M9201")), "alice")
    assertEquals(1, n)
    // Three analyses go on station a (one for p2) and one on station b.
    assertEquals(4, dao.createList(Seq(ana(a, 2, p1, 15), ana(a, 2, p1, 35), ana(a, 2, p2, 50, "10"), ana(b, 1, p1, 25)), "alice"))
    // An analysis without a parameter makes the call throw, caught by Try.
    assertTrue(Try(dao.createAnalysis(ana(a, 1, p1, 1).copy(parameter = None), "alice")).isFailure)
    db.withConnection { implicit c =>
      // Five analyses with the same unit leave one active-unit row for it.
      assertEquals(1L, SQL"select count(*) from unites_actives where codeunite = 'U9201'".as(SqlParser.scalar[Long].single))
    }

    val onA = QualityFilter(stations = Some(Seq(9201)))
    val full = dao.getAnalysis(onA)
    // Four on station a: one from operation 1 and three from operation 2; b's analysis stays out.
    assertEquals(4, full.size)
    val first = full.find(_.id == id1).get
    // the qualification comes from the operation when the analysis has none
    assertEquals((Some("alice"), Some("2"), Some("M9201"), Some(d1)), (first.updateLogin, first.qualification, first.method, first.sampleDate))
    assertEquals(full.map(_.result).toSet, dao.getAnalysisLight(onA).map(_.result).toSet)
    // Narrowed to id1, the ultra-light read keeps result and parameter.
    val ultra = dao.getAnalysisUltraLight(onA.copy(analysisId = Some(id1)))
    assertEquals(Seq((Some(5d), Some(p1))), ultra.map(u => (u.result, u.parameter)))
    // p1 matches results 5, 15 and 35.
    assertEquals(3, dao.getAnalysis(onA.copy(parameters = Some(Seq(p1)))).size)
    exec(s"insert into analyses_parametres_groupes (codeparametre, codeusagegroupe) values ('$p2', 9201)")
    // Only p2 belongs to group 9201, inserted just above.
    assertEquals(Seq(Some(p2)), dao.getAnalysis(onA.copy(groupCode = Some(9201))).map(_.parameter))
    // Start and end both at d2 keep the three analyses of operation 2; support 3 is that of every
    // operation here.
    assertEquals(3, dao.getAnalysis(onA.copy(support = Some("3"), startDate = Some(d2), endDate = Some(d2))).size)

    assertEquals(1, dao.updateAnalysis(first.copy(result = Some(6)), "bob"))
    assertEquals(Some(6d), dao.getAnalysis(onA.copy(analysisId = Some(id1))).head.result)

    // last values: per parameter at station a, last sample before a date
    assertEquals(Set((p1, 15d), (p1, 35d), (p2, 50d)), dao.getStationLastAnalysis(a).map(x => (x.parameter.get, x.result.get)).toSet)
    // Restricting to p1 leaves 15 and 35, both from operation 2.
    assertEquals(2, dao.getStationLastAnalysis(a, Some(Seq(p1))).size)
    // Without a date limit, operation 2 is the last of station a.
    assertEquals(Set(15d, 35d, 50d), dao.getLastOperationAnalysis(Some(Seq(a)), None).flatMap(_.result).toSet)
    // With d1 plus one day as the limit only operation 1 qualifies, and its result is the 6
    // written by the update.
    assertEquals(Seq(6d), dao.getLastOperationAnalysis(Some(Seq(a)), Some(d1.plusDays(1))).flatMap(_.result))
    assertEquals(Set(a, b), dao.getStationsWithParameters(Seq(p1)).filter(s => s == a || s == b).toSet)
    // Between d2 minus one day and d2 only station a has a sample; b's March sample lies outside.
    assertEquals(Seq(a), dao.getStationsWithParameters(Seq(p1), Some(d2.minusDays(1)), Some(d2)).filter(s => s == a || s == b))

    assertEquals(1, dao.deleteAnalysis(first))
    assertEquals(3, dao.getAnalysis(onA).size)
  }

  @Test def prettyAnalysesAreTaggedAgainstThresholds(): Unit = {
    setUp()
    dao.createList(Seq(ana(a, 1, p1, 5), ana(a, 2, p1, 15), ana(a, 2, p1, 35), ana(a, 2, p2, 50, "10"), ana(b, 1, p1, 25)), "alice")
    // Parameter p1 gets thresholds 10, 20 and 30; p2 only a first threshold of 10, with the other
    // two null.
    exec(s"insert into seuils_parametres (codeseuil, codeparametre, seuil1, seuil2, seuil3, typeseuil, discriminant) values " +
      s"(9201, '$p1', 10, 20, 30, 'INCREASING', 'SUP_OR_EQUAL'), (9201, '$p2', 10, null, null, 'INCREASING', 'SUP_OR_EQUAL')")
    val filter = QualityFilter(stations = Some(Seq(9201, 9202)), threshold = Some(9201))
    // Results are unique across the five analyses, so keying by result loses none.
    val pretty = dao.getPrettyAnalysis(filter).map(p => p.analysis.result.get -> (p.color, p.label, p.thresholdValue, p.below)).toMap
    // 5 is under 10: blue, below, reported against threshold 10.
    assertEquals((Some("blue"), Some("< threshold1"), Some(10d), Some(true)), pretty(5))
    assertEquals((Some("yellow"), Some("> threshold1"), Some(10d), Some(false)), pretty(15))
    // 25, on station b, passes 20 but not 30: orange against 20.
    assertEquals((Some("orange"), Some("> threshold2"), Some(20d), Some(false)), pretty(25))
    assertEquals((Some("red"), Some("> threshold3"), Some(30d), Some(false)), pretty(35))
    // 50 passes p2's only threshold and takes red, the colour 35 gets above the third p1
    // threshold.
    assertEquals((Some("red"), Some("> threshold1"), Some(10d), Some(false)), pretty(50))
    // the light form reads a "<" remark as below the first threshold; chosen colours replace the default ones
    val light = dao.getPrettyAnalysisLight(filter.copy(colors4Class = Some(Seq("c0", "c1", "c2", "c3"))))
      .map(p => p.analysis.result.get -> (p.color, p.label, p.threshold3)).toMap
    // The "10" remark puts 50 under the first threshold here, and p2 has no third threshold.
    assertEquals((Some("blue"), Some("< threshold1"), None), light(50))
    // 25 takes c2, the third chosen colour, while the below case of 50 stays blue.
    assertEquals((Some("c2"), Some("> threshold2"), Some(30d)), light(25))
    // With no threshold code in the filter, no analysis gets a colour.
    assertTrue(dao.getPrettyAnalysis(filter.copy(threshold = None)).forall(_.color.isEmpty))
  }

  @Test def facetsListTheValuesOfTheFilteredData(): Unit = {
    setUp()
    // p1 goes on operation 1 (January) with method M9201 and p2 on operation 2 (May).
    dao.createList(Seq(ana(a, 1, p1, 5).copy(method = Some("M9201")), ana(a, 2, p2, 1)), "alice")
    // The results row, taxon list row and control row feed the index, taxon and control facets
    // checked at the end.
    exec("insert into qualitometres_operations_resultats (codequalitometre, codeoperation, codeparametre) values (9201, 1, 9201)",
      "insert into qualitometres_listes values (9201, 1, 'T9201')", "insert into analyses_controles values (9201, 'ctrl', null)")
    val onA = QualityFilter(stations = Some(Seq(9201)))
    assertEquals(Seq(2021), dao.getAllYear(onA))
    // All three operations share support 3 and producer 5, so each of these facets holds one
    // value.
    assertEquals(Seq(3d), dao.getAllSupport(onA))
    assertEquals(Seq(5d), dao.getAllProducer(onA))
    assertEquals(Seq(p1, p2), dao.getAllParameter(onA).sorted)
    // From d2 on, only the p2 analysis of operation 2 remains.
    assertEquals(Seq(p2), dao.getAllParameter(onA.copy(startDate = Some(d2))))
    // Campaign 9201 lists only p1, and every operation of station a is moved into it, so the
    // campaign filter narrows the parameters to p1.
    exec("delete from campagnes_parametres where codecampagne = 9201", s"insert into campagnes_parametres values (9201, '$p1')",
      "update qualitometres_points_operations set codecampagne = 9201 where codequalitometre = 9201")
    assertEquals(Seq(p1), dao.getAllParameter(onA.copy(campaign = Some(9201))))
    assertEquals(Seq("F9201"), dao.getAllFraction(onA))
    assertEquals(Seq("U9201"), dao.getAllUnit(onA))
    // Only the first analysis has a method.
    assertEquals(Seq("M9201"), dao.getAllMethod(onA))
    // These facets read tables other data may also fill, so they check membership rather than
    // equality.
    assertTrue(dao.getAllIndice(onA).contains("9201"))
    assertTrue(dao.getAllTaxon(onA).contains("T9201"))
    assertTrue(dao.getAllAnalysisControl().exists(c => c.code == 9201 && c.name.contains("ctrl")))
  }
}
