package fr.belrabex.daeau.iaeau

import fr.belrabex.daeau.iaeau.model.BelrabexData
import fr.belrabex.rabbitmq.api.Producer
import fr.belrabex.rabbitmq.api.constant.IAEauRouting
import javax.inject.Inject
import play.api.libs.json.{JsObject, Json}

import scala.concurrent.Await
import scala.concurrent.duration._

/** Runs a chain of the IAEau engine on input files, through an RPC on the message broker. */
class IAEauCallUtil @Inject()() extends Producer {

  /** The files the chain returns; throws when the engine does not answer within the timeout or answers something else. */
  def callIAEau(chain: String, input: JsObject, codeStation: String, source: String, jobExecutionId: Option[Long]): Seq[BelrabexData] = {
    val body = Json.obj("chain" -> chain, "input" -> input, "codeStation" -> codeStation, "source" -> source,
      "jobExecutionId" -> jobExecutionId)
    Await.result(sendRPC[Seq[BelrabexData]](IAEauRouting.IAEAU_CALL, body.toString), IAEauCallUtil.TIMEOUT)
  }
}

object IAEauCallUtil {
  val TIMEOUT: FiniteDuration = 2.minutes
}
