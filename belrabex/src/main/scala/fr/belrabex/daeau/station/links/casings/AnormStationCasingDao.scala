/*
 * Reads and replaces the casing rows of one station, keyed by station type and code, always
 * through the caller's connection.
 */
package fr.belrabex.daeau.station.links.casings

import java.sql.Connection

import anorm._
import javax.inject.Inject

class AnormStationCasingDao @Inject()() extends StationCasingDao {
  override def getCasingsWC(stationType: String, id: Long)(implicit c: Connection): Seq[Casing] =
    // Rows come back sorted by ordre, the column that setCasingsWC writes from each casing's
    // order.
    SQL"SELECT * FROM stations_tubages WHERE typestation = $stationType AND codestation = $id ORDER BY ordre"
      .as(Casing.parser.*)

  /**
   * Existing rows are deleted before the new ones are inserted, and only the inserts are counted:
   * three casings give 3, whatever was removed.
   */
  override def setCasingsWC(stationType: String, id: Long, links: Seq[Casing])(implicit c: Connection): Int = {
    SQL"DELETE FROM stations_tubages WHERE typestation = $stationType AND codestation = $id".executeUpdate()
    links.map(l =>
      SQL"""INSERT INTO stations_tubages (typestation, codestation, ordre, codemateriau, profondeur, diametre)
            VALUES ($stationType, $id, ${l.order}, ${l.materialCode}, ${l.depth}, ${l.diameter})""".executeUpdate()
    ).sum
  }
}
