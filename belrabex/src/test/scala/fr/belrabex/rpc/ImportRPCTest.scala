/*
 * Checks that importMeasures, after standIns() prepares the test kit, returns the count the
 * integration engine replies: 3 for three daily piezometry measures of 10.5, 11.5 and 12.5.
 */
package fr.belrabex.rpc

import fr.belrabex.CommTestKit._
import fr.belrabex.daeau.job.model.{GenericData, ImportOptions}
import org.joda.time.DateTime
import org.junit.Assert._
import org.junit.Test

class ImportRPCTest {
  @Test def importReturnsTheCountTheIntegrationEngineReplies(): Unit = {
    standIns()
    val day = new DateTime(2024, 3, 1, 0, 0)
    val measures = (0 until 3).map(i => GenericData(day.plusDays(i), day.plusDays(i), Some(10.5 + i), 1))
    assertEquals(3, get[ImportRPC].importMeasures(9401, "COMM-9401", "piezometry", 9401L, "comm-user", measures,
      Some(ImportOptions(purgeTable = Some(false)))))
  }
}
