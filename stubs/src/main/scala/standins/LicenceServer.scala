// Stand-in for the licence (authorization) server, which can't be had: answers AUTHORIZATION_LICENCE_GET
// and always refuses (no active licence, no licences, no habilitations, no parameters).
package standins

import fr.belrabex.daeau.aquaparc.SIEauLicencesOutput
import fr.belrabex.rabbitmq.api.Broker
import fr.belrabex.rabbitmq.api.constant.AuthorizationRouting
import play.api.libs.json.Json

object LicenceServer {
  val refusal = SIEauLicencesOutput(licenceActive = false, Seq(), Seq(), Seq(), 0)

  def start(): Unit = Broker.serve(AuthorizationRouting.AUTHORIZATION_LICENCE_GET)((_, _) => Json.toJson(refusal).toString)
}
