/*
 * Checks that a stat sent through StatAquaparcTopic arrives on the user stat topic as JSON that
 * parses back to the same value.
 */
package fr.belrabex.daeau.aquaparc

import fr.belrabex.CommTestKit._
import fr.belrabex.rabbitmq.api.constant.UserRouting
import org.joda.time.DateTime
import org.junit.Assert._
import org.junit.Test
import play.api.libs.json.Json

class StatAquaparcTopicTest {
  @Test def statIsPublishedAsJsonOnTheUserStatTopic(): Unit = {
    // The queue is bound before sending, so the message waits there until next reads it.
    val listener = listen(UserRouting.USER_STAT_AQUAPARC)
    val stat = SieauStat("comm-open-map", new DateTime(2024, 5, 6, 7, 8), Some("comm-user"))
    get[StatAquaparcTopic].sendAquaparcStat(stat)
    val message = next(listener)
    listener._1.close()
    assertEquals(Some(stat), message.map(Json.parse(_).as[SieauStat]))
  }
}
