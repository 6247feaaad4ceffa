package utils

import akka.actor.ActorSystem
import akka.stream.Materializer
import com.google.inject.{AbstractModule, Provides}
import play.api.db.{Database, Databases}
import play.api.libs.ws.WSClient
import play.api.libs.ws.ahc.AhcWSClient

import scala.util.Properties

/** Binds the database and the HTTP client from the settings (environment variables), one of each per JVM. */
class Module extends AbstractModule {
  @Provides
  def database(): Database = Module.database

  @Provides
  def wsClient(): WSClient = Module.wsClient
}

object Module {
  lazy val database: Database = Databases("org.postgresql.Driver",
    Properties.envOrElse("DB_URL", "jdbc:postgresql://localhost:5432/belrabex"),
    config = Map("username" -> Properties.envOrElse("DB_USER", "belrabex"),
      "password" -> Properties.envOrElse("DB_PASSWORD", "belrabex")))

  lazy val wsClient: WSClient = AhcWSClient()(Materializer(ActorSystem("ws")))
}
