package fr.belrabex.daeau.station.links.casings

import java.sql.Connection

import com.google.inject.ImplementedBy

/** Casings of a station of any type (the type is a StationTypeUtil code). */
@ImplementedBy(classOf[AnormStationCasingDao])
trait StationCasingDao {
  def getCasingsWC(stationType: String, id: Long)(implicit c: Connection): Seq[Casing]
  /** Replaces the station's casings; returns the number inserted. */
  def setCasingsWC(stationType: String, id: Long, links: Seq[Casing])(implicit c: Connection): Int
}
