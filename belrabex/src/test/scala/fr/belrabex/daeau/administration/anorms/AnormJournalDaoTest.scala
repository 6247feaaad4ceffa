/*
 * Integration test of the journal DAO: it adds three logs, then checks each search filter and the
 * free text that ignores case and accents.
 */
package fr.belrabex.daeau.administration.anorms

import com.google.inject.Guice
import fr.belrabex.daeau.administration.itf.JournalDao
import org.joda.time.DateTime
import org.junit.Assert._
import org.junit.Test

class AnormJournalDaoTest {
  private val dao = Guice.createInjector(new utils.Module).getInstance(classOf[JournalDao])

  @Test def addLogThenSearchByPeriodUserFunctionCodeAndText(): Unit = {
    // A minute on either side of the inserts gives a window that is sure to contain their dates.
    val before = DateTime.now().minusMinutes(1)
    assertEquals(1, dao.addLog("Création station", Some("jrnl_hélène"), Some("Mise à jour Évènement"), Some("JRNL-1")))
    assertEquals(1, dao.addLog("Suppression", Some("jrnl_paul"), Some("suppression"), Some("JRNL-2")))
    assertEquals(1, dao.addLog("Sans utilisateur", None, Some("jrnl_anonyme")))
    val after = DateTime.now().plusMinutes(1)

    val byUser = dao.getLogs(Some(before), Some(after), user = Some("jrnl_hélène"))
    assertEquals(Seq(("Création station", "jrnl_hélène", Some("JRNL-1"), Some("Mise à jour Évènement"))),
      byUser.map(j => (j.title, j.user, j.code, j.function)))
    // Moving the start past the window, or the end before it, excludes the log.
    assertEquals(Nil, dao.getLogs(startDate = Some(after), user = Some("jrnl_hélène")))
    assertEquals(Nil, dao.getLogs(endDate = Some(before), user = Some("jrnl_hélène")))
    assertEquals(Seq("jrnl_paul"), dao.getLogs(function = Some("suppression")).map(_.user))
    assertEquals(Seq("Suppression"), dao.getLogs(code = Some("JRNL-2")).map(_.title))
    // The log added with no user reads back with the user unknown.
    assertEquals(Seq("unknown"), dao.getLogs(function = Some("jrnl_anonyme")).map(_.user))

    // The free text ignores case and accents, in the value and in the columns alike.
    assertEquals(Seq("JRNL-1"), dao.getLogs(searchValue = Some("MISE A JOUR EVENE")).flatMap(_.code))
    // The free text also matches the user column, with the stored accent ignored.
    assertEquals(Seq("JRNL-1"), dao.getLogs(searchValue = Some("jrnl_HELENE")).flatMap(_.code))
    assertEquals(Seq("JRNL-2"), dao.getLogs(searchValue = Some("jrnl-2")).flatMap(_.code))
    // The limit caps the rows even though several logs match jrnl.
    assertEquals(1, dao.getLogs(searchValue = Some("jrnl"), limit = Some(1)).size)
  }
}
