/*
 * Declares reading and writing of an installation's list of InstallationLocation, each in a plain
 * form and a WC form that runs on the caller's implicit Connection; Guice uses
 * AnormLocationInstLinkDao when nothing else is bound.
 */
package fr.belrabex.daeau.installation.itf

import java.sql.Connection

import com.google.inject.ImplementedBy
import fr.belrabex.daeau.installation.anorms.AnormLocationInstLinkDao
import fr.belrabex.daeau.installation.domain.InstallationLocation

/** Locations of installations. */
@ImplementedBy(classOf[AnormLocationInstLinkDao])
trait LocationInstLinkDao {
  def setLocations(locations: Seq[InstallationLocation], instId: Long): Int
  def setLocationsWC(locations: Seq[InstallationLocation], instId: Long)(implicit c: Connection): Int
  def getLocations(instId: Long): Seq[InstallationLocation]
  def getLocationsWC(instId: Long)(implicit c: Connection): Seq[InstallationLocation]
}
