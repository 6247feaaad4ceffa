package fr.belrabex.daeau.station.links.aquifer

import java.sql.Connection

import com.google.inject.ImplementedBy

/** Aquifers of a station of any type (the type is a StationTypeUtil code). */
@ImplementedBy(classOf[AnormStationAquiferDao])
trait StationAquiferDao {
  def getStationAquifersWC(stationType: String, id: Long)(implicit c: Connection): Seq[StationAquifer]
  /** Replaces the station's aquifers; returns the number inserted. */
  def setStationAquifersWC(stationType: String, id: Long, links: Seq[StationAquifer])(implicit c: Connection): Int
  /** The aquifers of every station of the type. */
  def getAll(stationType: String): Seq[StationAquifer]
}
