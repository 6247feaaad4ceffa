/*
 * Reads and replaces the lithology rows of a station, keyed by its type and id, through SQL on the
 * caller's connection.
 */
package fr.belrabex.daeau.station.links.lithology

import java.sql.Connection

import anorm._
import javax.inject.Inject

class AnormStationLithologyDao @Inject()() extends StationLithologyDao {
  override def getLithologiesWC(stationType: String, id: Long)(implicit c: Connection): Seq[Lithology] =
    // Rows come back in ascending ordre, and the parser maps each one by column name.
    SQL"SELECT * FROM stations_lithologies WHERE typestation = $stationType AND codestation = $id ORDER BY ordre"
      .as(Lithology.parser.*)

  override def setLithologiesWC(stationType: String, id: Long, links: Seq[Lithology])(implicit c: Connection): Int = {
    // Deleting first makes the call a full replacement: an empty list leaves the station with no
    // rows and returns 0.
    SQL"DELETE FROM stations_lithologies WHERE typestation = $stationType AND codestation = $id".executeUpdate()
    links.map(l =>
      SQL"""INSERT INTO stations_lithologies (typestation, codestation, ordre, codelithologie, profondeur, commentaire)
            VALUES ($stationType, $id, ${l.order}, ${l.lithologyCode}, ${l.depth}, ${l.comment})""".executeUpdate()
    ).sum
  }
}
