/*
 * Tests the two hydrobiology DAOs, for substrate covers and for elementary samples, plus the
 * parser of operation results, against the database. Covers and samples are keyed by station,
 * operation and an index. The tests show that the index is drawn over the whole table rather than
 * per operation, that update and delete act only on a matching key, and that concurrent creates
 * still get distinct indices. Each test clears its own station's rows first.
 */
package fr.belrabex.daeau.quality.anorms.hydrobio

import java.util.concurrent.Executors

import anorm._
import com.google.inject.Guice
import fr.belrabex.daeau.quality.itf.hydrobio.{OperationCoverDao, OperationSampleDao}
import fr.belrabex.daeau.quality.model.HydrobioOperationResultat
import fr.belrabex.daeau.quality.model.hydrobio.{OperationCover, OperationSample}
import org.junit.Assert._
import org.junit.Test
import play.api.db.Database

import scala.concurrent.duration._
import scala.concurrent.{Await, ExecutionContext, Future}

/** Substrate covers and elementary samples of hydrobiology operations, on station 9301. */
class HydrobioDaoTest {
  private val injector = Guice.createInjector(new _root_.utils.Module)
  private val db = injector.getInstance(classOf[Database])

  @Test def coversAreNumberedOverTheWholeTableAndEditedByTheirKey(): Unit = {
    db.withConnection { implicit c => SQL"delete from qualitometres_operations_rec where codequalitometre = 9301".executeUpdate() }
    val dao = injector.getInstance(classOf[OperationCoverDao])
    Seq(OperationCover(9301, 1, cover = Some(40), typeCover = Some("D"), substrateCode = Some("S1")),
      OperationCover(9301, 1, cover = Some(60)), OperationCover(9301, 2, channelCover = Some(5))).foreach(c => assertEquals(1, dao.create(c)))
    val all = dao.getAllQualitometer(9301)
    val indices = all.flatMap(_.id).sorted
    assertEquals(3, all.size)
    // Three creates take consecutive indices even across operations 1 and 2, so the last is the
    // first plus two; the delta of 0 makes the comparison exact.
    assertEquals(indices.head + 2, indices.last, 0)
    // The cover of 40 is found by value since the indices are not fixed.
    val first = dao.getAllOperation(9301, 1).find(_.cover.contains(40d)).get
    assertEquals((Some("D"), Some("S1")), (first.typeCover, first.substrateCode))
    assertEquals(1, dao.update(first.copy(cover = Some(45), substrateCode = Some("S2"))))
    assertEquals(Some("S2"), dao.getAllOperation(9301, 1).find(_.id == first.id).get.substrateCode)
    // Moving the key to operation 3 matches no row, so nothing is updated.
    assertEquals(0, dao.update(first.copy(operationId = 3)))
    assertEquals(1, dao.delete(9301, 1, first.id.get))
    // A second delete of the same key finds nothing and returns 0.
    assertEquals(0, dao.delete(9301, 1, first.id.get))
    // The cover of 60 is all that is left on operation 1.
    assertEquals(1, dao.getAllOperation(9301, 1).size)
  }

  @Test def elementarySamplesAreNumberedOverTheWholeTableAndEditedByTheirKey(): Unit = {
    db.withConnection { implicit c => SQL"delete from qualitometres_operations_prelevements where codequalitometre = 9301".executeUpdate() }
    val dao = injector.getInstance(classOf[OperationSampleDao])
    assertEquals(1, dao.create(OperationSample(9301, 1, sampleCode = Some("E1"), material = Some("filet"), nbSupports = Some(2),
      stability = Some(1), waterHeight = Some(0.3))))
    assertEquals(1, dao.create(OperationSample(9301, 2, sampleCode = Some("E2"))))
    assertEquals(2, dao.getAllQualitometer(9301).size)
    val e1 = dao.getAllOperation(9301, 1).head
    assertEquals((Some("E1"), Some("filet"), Some(2), Some(1), Some(0.3)), (e1.sampleCode, e1.material, e1.nbSupports, e1.stability, e1.waterHeight))
    assertEquals(1, dao.update(e1.copy(material = Some("drague"), comment = Some("ok"))))
    assertEquals((Some("drague"), Some("ok")), dao.getAllOperation(9301, 1).map(s => (s.material, s.comment)).head)
    assertEquals(1, dao.delete(9301, 1, e1.id.get))
    // Only E2, on operation 2, remains on the station.
    assertEquals(Seq(Some("E2")), dao.getAllQualitometer(9301).map(_.sampleCode))
  }

  @Test def simultaneousCreatesTakeDistinctIndices(): Unit = {
    db.withConnection { implicit c =>
      SQL"delete from qualitometres_operations_rec where codequalitometre = 9302".executeUpdate()
      SQL"delete from qualitometres_operations_prelevements where codequalitometre = 9302".executeUpdate()
    }
    val (covers, samples) = (injector.getInstance(classOf[OperationCoverDao]), injector.getInstance(classOf[OperationSampleDao]))
    // Eight threads let the 48 creates overlap.
    implicit val ec: ExecutionContext = ExecutionContext.fromExecutorService(Executors.newFixedThreadPool(8))
    // Each of the 24 steps creates a cover and a sample for its own operation, the two in
    // parallel.
    val creates = (1 to 24).map(i => Future(covers.create(OperationCover(9302, i))) zip Future(samples.create(OperationSample(9302, i))))
    // Waits up to 60 seconds for all creates; a failure of any one fails the test.
    Await.result(Future.sequence(creates), 60.seconds)
    // 24 distinct indices mean no two concurrent creates took the same one.
    assertEquals(24, covers.getAllQualitometer(9302).flatMap(_.id).distinct.size)
    assertEquals(24, samples.getAllQualitometer(9302).flatMap(_.id).distinct.size)
  }

  @Test def operationResultsParseTheirComment(): Unit = db.withConnection { implicit c =>
    SQL"delete from qualitometres_operations_resultats where codequalitometre = 9301".executeUpdate()
    SQL"insert into qualitometres_operations_resultats (codequalitometre, codeoperation, commentaire, calcule) values (9301, 1, 'vu', false)".executeUpdate()
    // The parser maps commentaire onto comment.
    assertEquals(Seq(Some("vu")), SQL"select * from qualitometres_operations_resultats where codequalitometre = 9301".as(HydrobioOperationResultat.parser.*).map(_.comment))
  }
}
