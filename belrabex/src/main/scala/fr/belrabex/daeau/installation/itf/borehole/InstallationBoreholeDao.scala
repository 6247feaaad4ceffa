/*
 * Declares the store for borehole sheets. It reads a sheet alone or joined to its link lists,
 * lists all sheets, inserts, updates and deletes them, and lists the aquifers and usages of all
 * boreholes. Most operations come as a plain method and a WC twin that runs on the caller's
 * implicit Connection. Guice uses AnormInstallationBoreholeDao when nothing else is bound.
 */
package fr.belrabex.daeau.installation.itf.borehole

import java.sql.Connection

import com.google.inject.ImplementedBy
import fr.belrabex.daeau.installation.anorms.AnormInstallationBoreholeDao
import fr.belrabex.daeau.installation.domain.{BoreholeLinks, BoreholeWithLinks}
import fr.belrabex.daeau.installation.model.borehole.InstallationBorehole
import fr.belrabex.daeau.station.links.aquifer.StationAquifer
import fr.belrabex.daeau.station.links.usages.Usage

/** Borehole sheets of installations, with their link lists. */
@ImplementedBy(classOf[AnormInstallationBoreholeDao])
trait InstallationBoreholeDao {
  def get(id: Long): Option[InstallationBorehole]
  def getWC(id: Long)(implicit c: Connection): Option[InstallationBorehole]
  def getWithLinks(id: Long): Option[BoreholeWithLinks]
  def getWithLinksWC(id: Long)(implicit c: Connection): Option[BoreholeWithLinks]
  def getAll(): Seq[InstallationBorehole]
  def insert(borehole: BoreholeWithLinks): Int
  def insertWC(borehole: BoreholeWithLinks)(implicit c: Connection): Int
  def insert(borehole: BoreholeWithLinks, user: String): Int
  def update(borehole: BoreholeWithLinks): Int
  def updateWC(borehole: BoreholeWithLinks)(implicit c: Connection): Int
  def update(borehole: BoreholeWithLinks, user: String): Int
  /**
   * Takes only BoreholeLinks, meaning the id plus the eight optional lists that
   * BoreholeWithLinks.getLinks extracts.
   */
  def updateLinks(borehole: BoreholeLinks): Int
  def updateLinksWC(borehole: BoreholeLinks)(implicit c: Connection): Int
  def delete(id: Long): Int
  def deleteWC(installationId: Long)(implicit c: Connection): Int
  def deleteBoreholeWC(installationId: Long)(implicit c: Connection): Int
  def getAllBoreholeAquifers(): Seq[StationAquifer]
  def getAllBoreholeUsages(): Seq[Usage]
}
