/*
 * Publishes a SieauStat as JSON text under the aquaparc user-stat routing key through the
 * Producer's sendTopic.
 */
package fr.belrabex.daeau.aquaparc

import javax.inject.{Inject, Singleton}

import play.api.libs.json.Json
import fr.belrabex.rabbitmq.api.Producer
import fr.belrabex.rabbitmq.api.constant.UserRouting

@Singleton
class StatAquaparcTopic @Inject()() extends Producer {

  def sendAquaparcStat(stat: SieauStat): Unit = {
    // Serialised with SieauStat's implicit Format, then sent as a string.
    this.sendTopic(UserRouting.USER_STAT_AQUAPARC, Json.toJson(stat).toString())
  }
}
