// Stand-in for the integration engine, which can't be had: answers INTEGRATION_IMPORT_MEASURES with the number
// of measures it received, as {"insert": n} (the form CommonReadUtil.insertReads reads). It stores nothing.
package standins

import fr.belrabex.rabbitmq.api.Broker
import fr.belrabex.rabbitmq.api.constant.IntegrationEngineRouting
import play.api.libs.json.{JsArray, Json}

object IntegrationEngine {
  def start(): Unit = Broker.serve(IntegrationEngineRouting.INTEGRATION_IMPORT_MEASURES) { (body, _) =>
    val count = (Json.parse(body) \ "measures").asOpt[JsArray].map(_.value.size).getOrElse(0)
    Json.obj("insert" -> count).toString
  }
}
