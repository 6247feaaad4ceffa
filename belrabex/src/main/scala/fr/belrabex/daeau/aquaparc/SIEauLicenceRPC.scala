/*
 * Fetches licence data with an RPC sent through the inherited Producer, blocking the caller until
 * the decoded reply arrives.
 */
package fr.belrabex.daeau.aquaparc

import javax.inject.{Inject, Singleton}

import fr.belrabex.rabbitmq.api.Producer
import fr.belrabex.rabbitmq.api.constant.AuthorizationRouting

import scala.concurrent.Await
import scala.concurrent.duration._
import scala.language.postfixOps

@Singleton
class SIEauLicenceRPC @Inject() extends Producer {
  def getSIEauLicence(): SIEauLicencesOutput = {
    implicit val reader = SIEauLicencesOutput.format
    // Waits at most five minutes; Await.result throws a TimeoutException if no reply comes by
    // then.
    Await.result(sendRPC[SIEauLicencesOutput](AuthorizationRouting.AUTHORIZATION_LICENCE_GET, ""), 5 minutes)
  }
}
