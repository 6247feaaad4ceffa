package utils

import akka.actor.ActorSystem
import akka.stream.Materializer
import com.google.inject.{AbstractModule, Provides, Singleton}
import play.api.db.{Database, Databases}
import play.api.libs.ws.WSClient
import play.api.libs.ws.ahc.AhcWSClient

import scala.util.Properties

/** Binds the database and the HTTP client from the settings (environment variables). */
class Module extends AbstractModule {
  @Provides @Singleton
  def database(): Database = Databases("org.postgresql.Driver",
    Properties.envOrElse("DB_URL", "jdbc:postgresql://localhost:5432/belrabex"),
    config = Map("username" -> Properties.envOrElse("DB_USER", "belrabex"),
      "password" -> Properties.envOrElse("DB_PASSWORD", "belrabex")))

  @Provides @Singleton
  def wsClient(): WSClient = AhcWSClient()(Materializer(ActorSystem("ws")))
}
