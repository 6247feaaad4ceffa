/*
 * Reads and replaces the aquifer links of one station, keyed by station type and code, and lists
 * the links of every station of one type.
 */
package fr.belrabex.daeau.station.links.aquifer

import java.sql.Connection

import anorm._
import javax.inject.Inject
import play.api.db.Database

class AnormStationAquiferDao @Inject()(database: Database) extends StationAquiferDao {
  override def getStationAquifersWC(stationType: String, id: Long)(implicit c: Connection): Seq[StationAquifer] =
    SQL"SELECT * FROM stations_aquiferes WHERE typestation = $stationType AND codestation = $id ORDER BY ordre"
      .as(StationAquifer.parser.*)

  /**
   * The delete runs first and its count is discarded, so the result counts only the inserts. Both
   * statements use the caller's connection, and an empty links list leaves the station with no
   * aquifers and returns 0.
   */
  override def setStationAquifersWC(stationType: String, id: Long, links: Seq[StationAquifer])(implicit c: Connection): Int = {
    SQL"DELETE FROM stations_aquiferes WHERE typestation = $stationType AND codestation = $id".executeUpdate()
    links.map(l =>
      SQL"""INSERT INTO stations_aquiferes (typestation, codestation, codeaquifere, ordre, commentaire)
            VALUES ($stationType, $id, ${l.aquiferCode}, ${l.order}, ${l.comment})""".executeUpdate()
    ).sum
  }

  /**
   * This method opens its own connection and applies no ordering.
   */
  override def getAll(stationType: String): Seq[StationAquifer] = database.withConnection { implicit c =>
    SQL"SELECT * FROM stations_aquiferes WHERE typestation = $stationType".as(StationAquifer.parser.*)
  }
}
