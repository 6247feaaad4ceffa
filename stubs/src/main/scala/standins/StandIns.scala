// Stand-ins for the servers that can't be had: starts the licence server, the integration engine, the IAEau
// engine and the mail service on RabbitMQ (setting RABBITMQ_URI) and the provider gateways over HTTP
// (setting STANDINS_PORT). `main` runs them until stopped; tests call `start()`.
package standins

object StandIns {
  lazy val started: Unit = {
    LicenceServer.start()
    IntegrationEngine.start()
    IAEauEngine.start()
    MailService.start()
    ProviderGateways.start()
  }

  def start(): Unit = started

  def main(args: Array[String]): Unit = {
    start()
    println(s"Stand-ins running: RabbitMQ exchange ${fr.belrabex.rabbitmq.api.Broker.EXCHANGE}, " +
      s"gateways on http://localhost:${ProviderGateways.port}, outbox ${MailService.outbox}")
    Thread.currentThread().join()
  }
}
