/*
 * Checks that setMaxDay moves a time to 23:59:59.999 of its day and that getPostgreDate renders it
 * as a quoted literal. Also checks that parseWithDTF reads day-first text but throws when no
 * pattern fits.
 */
package fr.belrabex.utils

import org.joda.time.DateTime
import org.junit.Assert._
import org.junit.Test

class DateUtilTest {
  @Test def postgreDateIsAQuotedLiteralAndMaxDayEndsTheDay(): Unit = {
    val day = DateUtil.setMaxDay(new DateTime(2020, 1, 31, 10, 0))
    assertEquals("'2020-01-31 23:59:59.999'", DateUtil.getPostgreDate(day))
  }

  @Test def parseWithDTFThrowsWhenNoPatternFits(): Unit = {
    assertEquals(new DateTime(2021, 3, 4, 0, 0), DateUtil.parseWithDTF("04/03/2021"))
    assertTrue(scala.util.Try(DateUtil.parseWithDTF("not a date")).isFailure)
  }
}
