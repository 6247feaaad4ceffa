package fr.belrabex.daeau.station.links.usages

import com.google.inject.ImplementedBy

/** Usages of the stations of a type (the type is a StationTypeUtil code). */
@ImplementedBy(classOf[AnormStationUsageDao])
trait StationUsageDao {
  /** The usages of every station of the type. */
  def getAll(stationType: String): Seq[Usage]
}
