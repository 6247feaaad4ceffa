package fr.belrabex.daeau.station.links.lithology

import java.sql.Connection

import com.google.inject.ImplementedBy

/** Lithologies of a station of any type (the type is a StationTypeUtil code). */
@ImplementedBy(classOf[AnormStationLithologyDao])
trait StationLithologyDao {
  def getLithologiesWC(stationType: String, id: Long)(implicit c: Connection): Seq[Lithology]
  /** Replaces the station's lithologies; returns the number inserted. */
  def setLithologiesWC(stationType: String, id: Long, links: Seq[Lithology])(implicit c: Connection): Int
}
