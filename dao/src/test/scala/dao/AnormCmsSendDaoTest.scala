package dao

import dao.itf.CmsSendDao
import fr.belrabex.daeau.log.itf.CmsSendLogDao
import fr.belrabex.daeau.log.model.CmsSendLog
import org.joda.time.DateTime
import org.junit.Assert._
import org.junit.Test
import utils.TestKit

class AnormCmsSendDaoTest {
  @Test def readsTheSendLogsAllAndByCms(): Unit = {
    val log = CmsSendLog(990001, new DateTime(2024, 2, 3, 4, 5, 6, 789), "send.dao@test.example", Some(5), Some(77L),
      None, Some("admin"), Some(31), "ENVOYE", Some(9))
    TestKit.get(classOf[CmsSendLogDao]).insert(log)
    val dao = TestKit.get(classOf[CmsSendDao])
    val read = dao.findById(990001).get
    assertEquals(log, read.copy(updateDate = None))
    assertTrue(read.updateDate.isDefined)
    assertTrue(dao.getAll.contains(read))
    assertEquals(None, dao.findById(990002))
    // several rows of one cms: the latest send log
    val later = log.copy(dispatchDate = log.dispatchDate.plusDays(1), recipient = "later.dao@test.example")
    TestKit.get(classOf[CmsSendLogDao]).insert(later)
    assertEquals(later, dao.findById(990001).get.copy(updateDate = None))
  }
}
