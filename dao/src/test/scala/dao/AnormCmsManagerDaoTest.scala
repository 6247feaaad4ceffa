package dao

import anorm._
import dao.itf.CmsManagerDao
import domain.newsletters.{CmsValueObstacle, CmsValueStation, CmsValueTideGauge}
import fr.belrabex.daeau.cms.domain.CmsDocument
import fr.belrabex.daeau.cms.itf.CmsDao
import org.joda.time.DateTime
import org.junit.Assert._
import org.junit.Test
import utils.TestKit

class AnormCmsManagerDaoTest {
  @Test def duplicateCopiesTheCmsItsDocumentsAndItsValues(): Unit = {
    val newsletters = TestKit.get(classOf[AnormCmsNewslettersDao])
    val id = TestKit.createCms("Bulletin", Some("Semaine 12"), None, CmsDocument("annexe", Some("/docs/annexe.pdf")),
      CmsDocument("note", None))
    val date = Some(new DateTime(2024, 3, 18, 12, 0))
    newsletters.insertCmsStation(CmsValueStation(id, "piezometry", 12, Some(4.5), date), "author")
    newsletters.insertCmsObstacle(CmsValueObstacle(id, 7, None, None))
    newsletters.insertCmsTideGauge(CmsValueTideGauge(id, 3, Some(1.2), date))

    val newId = TestKit.get(classOf[CmsManagerDao]).duplicateCms(id)
    val copy = TestKit.get(classOf[CmsDao]).get(newId).get
    assertNotEquals(id, newId)
    assertEquals(("Bulletin (copie)", Some("Semaine 12"), None), (copy.title, copy.subtitle, copy.comment))
    assertEquals(Seq(CmsDocument("annexe", Some("/docs/annexe.pdf")), CmsDocument("note", None)), copy.cmsDocument)
    assertEquals(Seq(CmsValueStation(newId, "piezometry", 12, Some(4.5), date)), newsletters.getCmsStations(newId))
    assertEquals(Seq(CmsValueObstacle(newId, 7, None, None)), newsletters.getCmsObstacles(newId))
    assertEquals(Seq(CmsValueTideGauge(newId, 3, Some(1.2), date)), newsletters.getCmsTideGauges(newId))
    assertEquals("duplicate", TestKit.db.withConnection(implicit c =>
      SQL"SELECT loginmaj FROM cms_valeurs_stations WHERE idcms = $newId".as(SqlParser.str(1).single)))
    assertEquals("Bulletin", TestKit.get(classOf[CmsDao]).get(id).get.title)
  }

  @Test def duplicatingAnUnknownCmsThrows(): Unit = {
    assertTrue(scala.util.Try(TestKit.get(classOf[CmsManagerDao]).duplicateCms(-3)).isFailure)
  }
}
