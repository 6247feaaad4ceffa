/*
 * Returns the usage rows of every station of one type, in no set order, opening a connection from
 * the injected database on each call.
 */
package fr.belrabex.daeau.station.links.usages

import anorm._
import javax.inject.Inject
import play.api.db.Database

class AnormStationUsageDao @Inject()(database: Database) extends StationUsageDao {
  override def getAll(stationType: String): Seq[Usage] = database.withConnection { implicit c =>
    SQL"SELECT * FROM stations_usages WHERE typestation = $stationType".as(Usage.parser.*)
  }
}
