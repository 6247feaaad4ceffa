/*
 * Sends a station's measures for import as one JSON request through the inherited sendRPC, then
 * blocks the caller until the reply arrives and is read as an Int with insertReads.
 */
package fr.belrabex.rpc

import javax.inject.Inject

import fr.belrabex.daeau.job.model.{ImportOptions, GenericData}
import fr.belrabex.rabbitmq.api.Producer
import fr.belrabex.rabbitmq.api.constant.IntegrationEngineRouting
import fr.belrabex.utils.CommonReadUtil
import play.api.libs.json.Json

import scala.concurrent.Await
import scala.concurrent.duration._

class ImportRPC @Inject() extends Producer{
  def importMeasures(stationId :Int, stationCode :String, stationType :String, jobExecutionId :Long, user: String,
             measures: Seq[GenericData], options :Option[ImportOptions] = None):Int = {
    // Await.result blocks the calling thread, throws a TimeoutException if no reply comes within 2
    // minutes, and rethrows the exception of a failed future.
    Await.result(sendRPC(IntegrationEngineRouting.INTEGRATION_IMPORT_MEASURES, Json.obj(
      "stationId" -> stationId,
      "stationCode" -> stationCode,
      "stationType" -> stationType,
      "user" -> user,
      "jobExecutionId" -> jobExecutionId,
      "measures" -> measures,
      "options" -> options
    ).toString())(CommonReadUtil.insertReads)
      , 2.minutes)
  }
}
