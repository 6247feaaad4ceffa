/*
 * Runs the point DAO against the database built by the Guice module. It empties station 9301 in
 * both tables and writes three points with setPoints. It reads them back with getPoints, getPoint
 * and getDefaultPoint, then checks that setPoints updates a known point and that prelDataExists
 * follows the measure rows.
 */
package fr.belrabex.daeau.station.links.pointprel

import anorm._
import com.google.inject.Guice
import org.junit.Assert._
import org.junit.Test
import play.api.db.Database

import scala.util.Try

class AnormPointPrelDaoTest {
  private val injector = Guice.createInjector(new utils.Module)
  private val dao = injector.getInstance(classOf[PointPrelDao])
  private val database = injector.getInstance(classOf[Database])

  @Test def samplingPointsUpsertDefaultPointAndData(): Unit = {
    val (st, hy) = (9301, "hydrometry")
    database.withConnection { implicit c =>
      // Clearing both tables first keeps the counts below, such as 3 and 4, true on every run.
      SQL"DELETE FROM stations_hydro_points WHERE codestation = $st".executeUpdate()
      SQL"DELETE FROM chroniques_hydro WHERE codestation = $st".executeUpdate()
    }
    val third = PointPrel(st, 3, 4, "P3", "third", typePoint = 2)
    val points = Seq(PointPrel(st, 2, 1, "P2", "second", x = Some(1.5), typePoint = 1), PointPrel(st, 1, 1, "P1", "first", typePoint = 1), third)
    assertEquals(3, dao.setPoints(hy, st, points, "creator", Some(12L)))
    assertEquals(Seq((1, "first"), (2, "second"), (3, "third")), dao.getPoints(hy, st).map(p => (p.point, p.name)).sortBy(_._1))
    assertEquals(Some((Some(1.5), Some("creator"), Some(12L))), dao.getPoints(hy, st).find(_.point == 2).map(p => (p.x, p.updateLogin, p.jobExecutionId)))
    // P1 and P2 share typePoint 1, and point 1 is expected as the default for it; 9 matches no
    // point, so None.
    assertEquals(Some(1), dao.getDefaultPoint(hy, st, 1).map(_.point))
    assertEquals(None, dao.getDefaultPoint(hy, st, 9))

    // a known point is updated, not inserted again; the same point code under another type stays as it is
    assertEquals(1, dao.setPoints(hy, st, Seq(third.copy(typeId = 5, name = "other type")), "creator"))
    assertEquals(1, dao.setPoints(hy, st, Seq(third.copy(name = "renamed")), "editor"))
    // Here getPoint's last argument selects by typeId: 4 finds the renamed point 3, and 5 finds
    // its copy under the other type.
    assertEquals(Some(("renamed", Some("editor"))), dao.getPoint(hy, st, 4).map(p => (p.name, p.updateLogin)))
    assertEquals(Some(("other type", Some("creator"))), dao.getPoint(hy, st, 5).map(p => (p.name, p.updateLogin)))
    assertEquals(4, dao.getPoints(hy, st).size)

    // False until a chroniques_hydro row with codepoint 3 exists for the station.
    assertFalse(dao.prelDataExists(hy, st, 3))
    database.withConnection { implicit c =>
      SQL"INSERT INTO chroniques_hydro (codestation, codepoint, typeid, datemesure, valeur) VALUES ($st, 3, 4, now(), 1.0)".executeUpdate()
    }
    assertTrue(dao.prelDataExists(hy, st, 3))
    // The quality type is expected to fail for this DAO.
    assertTrue(Try(dao.getPoints("quality", st)).isFailure)
  }
}
