/*
 * Tests the quality DAO on operations and samples for stations 9101 and 9102. It covers creation
 * with numbering per station, plain, light, complete and pretty reads, and updates that reach the
 * sample and its analyses. It also covers last-operation queries, samplings of a sample, cascading
 * deletion, and bulk validation followed by filtered searches. Each test calls reset first, which
 * clears both stations from the tables written here, drops the user and campaign the second test
 * inserts, and recreates the two station rows. Operations created without a sample are returned
 * only by the light read with the hydrobio flag.
 */
package fr.belrabex.daeau.quality

import anorm._
import com.google.inject.Guice
import fr.belrabex.daeau.quality.chronicAnalysis.{QualityAnalysis, QualityFilter}
import fr.belrabex.daeau.quality.itf.hydrobio.OperationCoverDao
import fr.belrabex.daeau.quality.model.hydrobio.OperationCover
import fr.belrabex.daeau.quality.operation.{OperationValidationInput, QualityOperation}
import fr.belrabex.daeau.quality.sample.QualitySample
import fr.belrabex.daeau.quality.sampling.Sampling
import org.joda.time.DateTime
import org.junit.Assert._
import org.junit.Test
import play.api.db.Database

/** Operations, samples, samplings and bulk validation on stations 9101 and 9102. */
class QualityOperationDaoTest {
  private val injector = Guice.createInjector(new _root_.utils.Module)
  private val dao = injector.getInstance(classOf[QualityDao])
  private val db = injector.getInstance(classOf[Database])
  private val (a, b) = (9101d, 9102d)

  private def exec(sql: String*): Unit = db.withConnection { implicit c => sql.foreach(s => SQL(s).executeUpdate()) }
  private def count(sql: String): Long = db.withConnection { implicit c => SQL(sql).as(SqlParser.scalar[Long].single) }
  /**
   * Every operation carries producer 5, support 3 and login tester, the values later reads and
   * facets compare against.
   */
  private def op(station: Double, date: DateTime) = QualityOperation(station, 0, date, producer = Some(5), support = Some(3),
    updateLogin = Some("tester"))
  /**
   * Samples use laboratory 7 and support "3", a String where operations use a number.
   */
  private def sample(station: Double, date: DateTime) = QualitySample(0, station, date, labo = Some(7), support = Some("3"))
  /**
   * Every analysis has parameter P9101 and remark "1"; opId and sampleId set the operation and
   * sample it hangs on.
   */
  private def analysis(station: Double, opId: Double, sampleId: Double, result: Double) = QualityAnalysis(station, 0,
    Some(sampleId), opId, parameter = Some("P9101"), result = Some(result), remark = Some("1"))

  private def reset(): Unit = {
    val tables = Seq("qualitometres", "qualitometres_points", "qualitometres_points_operations", "prelevements",
      "prelevements_echantillons", "chroniques_analyses", "qualitometres_operations_rec", "campagnes_sites")
    // campagnes_sites names its station column codesite, so its delete uses that column.
    exec(tables.map(t => s"delete from $t where ${if (t == "campagnes_sites") "codesite" else "codequalitometre"} in (9101, 9102)"): _*)
    exec("delete from utilisateurs where login = 'op9101'", "delete from campagnes where codecampagne = 9101")
    exec("insert into qualitometres values (9101, 'BSS9101'), (9102, 'BSS9102')")
  }

  @Test def operationsAreCreatedReadUpdatedAndDeletedPerStation(): Unit = {
    reset()
    val d = new DateTime(2020, 3, 10, 8, 0)
    // numbering is per station; the first operation of each station has no sample (hydrobiology)
    assertEquals((1d, -1d, 1), dao.createOperation(op(a, d.minusMonths(2)), None))
    // The result is (operation id, sample id, rows). The sampleless call above gave −1 as its
    // sample id; this one gets operation 2 with sample 1.
    assertEquals((2d, 1d, 1), dao.createOperation(op(a, d), Some(sample(a, d))))
    assertEquals((3d, 2d, 1), dao.createOperation(op(a, d.plusMonths(3)), Some(sample(a, d.plusMonths(3)))))
    dao.createOperation(op(b, d), None)
    // Station b counts from 1 again: its second operation is 2 and its first sample 1.
    assertEquals((2d, 1d, 1), dao.createOperation(op(b, d), Some(sample(b, d))))
    // Four operations with support 3 leave one active-support row for it.
    assertEquals(1, count("select count(*) from supports_actifs where codesupport = '3'"))
    // Each analysis names operation 2 and sample 1 of its own station.
    assertEquals(2, dao.createList(Seq(analysis(a, 2, 1, 12), analysis(b, 2, 1, 99)), "tester"))

    val both = QualityFilter(stations = Some(Seq(9101, 9102)))
    // Operation 1 has no sample and is left out of the plain read.
    assertEquals(Seq(2d, 3d), dao.getOperations(QualityFilter(stations = Some(Seq(9101)))).map(_.id).sorted)
    // The hydrobio flag returns just that sampleless operation.
    assertEquals(Seq(1d), dao.getOperationsLight(QualityFilter(stations = Some(Seq(9101)), hydrobio = Some(true))).map(_.id))
    // operation 2 of each station gets its own sample and analyses only
    val complete = dao.getCompleteOperations(both).map(o => (o.op.qualitometer, o.op.id) -> o).toMap
    assertEquals(Seq(12d), complete((a, 2d)).analysis.flatMap(_.result))
    assertEquals(Seq(99d), complete((b, 2d)).analysis.flatMap(_.result))
    assertEquals(Some(b), complete((b, 2d)).sample.map(_.qualitometer))
    // Operation 3 has a sample but no analysis, so its list is empty.
    assertTrue(complete((a, 3d)).analysis.isEmpty)
    val pretty = dao.getPrettyOperations(both).map(o => (o.op.qualitometer, o.op.id) -> o).toMap
    assertEquals(Seq(99d), pretty((b, 2d)).analysis.flatMap(_.analysis.result))
    assertEquals(Some(1d), pretty((a, 2d)).sample.map(_.id))

    val op2 = complete((a, 2d)).op
    // The status set here is overwritten by the next update.
    assertEquals(1, dao.updateOperation(op2.copy(comment = Some("checked"), status = Some(2))))
    val s1 = complete((a, 2d)).sample.get
    // The operation's status 3 and qualification 1, and the sample's laboratory 8, are copied onto
    // the analysis of that sample, as the next lines show.
    assertEquals(1, dao.updateOperationWithSample(op2.copy(comment = Some("checked"), status = Some(3), qualification = Some(1)),
      s1.copy(labo = Some(8), comment = Some("s"))))
    val ana = dao.getAnalysis(QualityFilter(stations = Some(Seq(9101)))).head
    assertEquals((Some(8d), Some("3"), Some("1")), (ana.labo, ana.status, ana.qualification))
    assertEquals(Some("s"), dao.getSamples(QualityFilter(samples = Some(Seq(1)), stations = Some(Seq(9101)))).head.comment)
    // Changes only the login; the comment and status from the previous update remain.
    assertEquals(1, dao.updateOperationDateAndLogin(a, 2, "bob"))
    val read2 = dao.getOperations(QualityFilter(stations = Some(Seq(9101)), operations = Some(Seq(2)))).head
    assertEquals((Some("checked"), Some(3d), Some("bob")), (read2.comment, read2.status, read2.updateLogin))

    // Operation 3, three months after d, is the latest of station a.
    assertEquals(Some(3d), dao.getLastOperation(a).map(_.id))
    assertEquals(Some(d.plusMonths(3)), dao.getLastDate(a))
    // A station with no operation gives None.
    assertEquals(None, dao.getLastDate(9199))
    // One entry per operation of station a, the sampleless one included.
    assertEquals(3, dao.getSituation(Seq(a)).size)

    // samplings of sample 1 (operation 2)
    val samplings = Seq(Sampling(1, 1, a, Some(d), Some("E1")), Sampling(2, 1, a, None, Some("E2")))
    // setSampling returns the number written and replaces what the sample had, so the second call
    // leaves only E1.
    assertEquals(2, dao.setSampling(a, 1, samplings))
    assertEquals(1, dao.setSampling(a, 1, samplings.take(1)))
    assertEquals(Seq(Some("E1")), dao.getSamplings(a, 1).map(_.ref))

    // deleting operation 1 keeps the samplings of sample 1; deleting operation 2 removes them with the rest
    injector.getInstance(classOf[OperationCoverDao]).create(OperationCover(a, 2, cover = Some(10)))
    // Operation 1 has no sample, so deleting it leaves sample 1 and its sampling.
    assertTrue(dao.deleteOperation(op(a, d).copy(id = 1)) >= 1)
    assertEquals(1, dao.getSamplings(a, 1).size)
    // Deleting operation 2 also removes its cover, its analysis, sample 1 and its samplings.
    dao.deleteOperation(op2)
    assertEquals(0, dao.getSamplings(a, 1).size)
    assertEquals(0, count("select count(*) from qualitometres_operations_rec where codequalitometre = 9101"))
    assertEquals(0, count("select count(*) from chroniques_analyses where codequalitometre = 9101"))
    // Only operation 3 and its sample 2 remain.
    assertEquals(Seq(3d), dao.getOperations(QualityFilter(stations = Some(Seq(9101)))).map(_.id))
    assertEquals(Seq(2d), dao.getSamples(QualityFilter(stations = Some(Seq(9101)))).map(_.id))
  }

  @Test def validationSetsOperationsSamplesAndAnalysesAndFiltersFindThem(): Unit = {
    reset()
    val d = new DateTime(2019, 5, 2, 0, 0)
    // Two operations with samples; the analysis hangs on operation 1 and sample 1.
    dao.createOperation(op(a, d), Some(sample(a, d)))
    dao.createOperation(op(a, d.plusDays(1)), Some(sample(a, d.plusDays(1))))
    dao.createAnalysis(analysis(a, 1, 1, 3), "tester")
    // The input for operation 1 sets every field; the one for operation 2 sets none.
    val input = OperationValidationInput(a, 1, producer = Some(6), labo = Some(9), status = Some(2),
      qualification = Some(1), support = Some(4), campaign = Some(9101))
    assertEquals(3, dao.applyOperationsValidation(Seq(input, OperationValidationInput(a, 2))))

    val o = dao.getOperations(QualityFilter(stations = Some(Seq(9101)), operations = Some(Seq(1)))).head
    // Producer, support, campaign, status and qualification all land on operation 1.
    assertEquals((Some(6d), Some(4d), Some(9101d), Some(2d), Some(1d)), (o.producer, o.support, o.campaign, o.status, o.qualification))
    val s = dao.getSamples(QualityFilter(stations = Some(Seq(9101)), operations = Some(Seq(1)))).head
    // The sample takes the producer and the laboratory, and the support as the String "4".
    assertEquals((Some(6d), Some(9d), Some("4")), (s.producer, s.labo, s.support))
    val an = dao.getAnalysis(QualityFilter(stations = Some(Seq(9101)))).head
    // The analysis takes the laboratory, and the status and qualification as Strings.
    assertEquals((Some(9d), Some("2"), Some("1")), (an.labo, an.status, an.qualification))

    // filters by support, campaign and user, point
    assertEquals(Seq(1d), dao.getSamples(QualityFilter(stations = Some(Seq(9101)), support = Some("4"))).map(_.id))
    // A user, a campaign with site 9101 and a point PT9101 on station 9101 are added so the
    // campaign, user and point filters have rows to match.
    exec("insert into utilisateurs values ('op9101', '0', 42)", "insert into campagnes values (9101, 'someone', '42')",
      "insert into campagnes_sites values (9101, 9101, 3)", "insert into qualitometres_points values (9101, 1, 'PT9101', 'c')")
    val campaign = QualityFilter(stations = Some(Seq(9101)), campaign = Some(9101), user = Some("op9101"))
    // Only operation 1 was put in campaign 9101, by the validation.
    assertEquals(Seq(1d), dao.getSamples(campaign).map(_.id))
    assertEquals(Seq(1d), dao.getOperations(campaign).map(_.id))
    // A login with no user row filters everything out.
    assertEquals(Nil, dao.getOperations(campaign.copy(user = Some("nobody"))))
    // Both operations of station 9101 match the point.
    assertEquals(2, dao.getOperations(QualityFilter(stations = Some(Seq(9101)), point = Some("PT9101"))).size)
    assertEquals(Seq(2019), dao.getAllYear(QualityFilter(stations = Some(Seq(9101)))))
    // Operation 2 keeps support 3 while operation 1 now has 4; the producers likewise are 5 and 6.
    assertEquals(Seq(3d, 4d), dao.getAllSupport(QualityFilter(stations = Some(Seq(9101)))).sorted)
    assertEquals(Seq(5d, 6d), dao.getAllProducer(QualityFilter(stations = Some(Seq(9101)))).sorted)
  }
}
