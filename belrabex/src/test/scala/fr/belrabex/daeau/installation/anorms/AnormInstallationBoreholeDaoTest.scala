/*
 * Tests the borehole DAO of installations against the database reached through the Guice module.
 * The first test seeds two installation rows and a usage with SQL. It then inserts a borehole
 * sheet with one entry in each of its eight link lists, reads it back, updates it, reads the
 * shared aquifer, usage and sheet lists, and deletes it. Plain SQL reads the login column to see
 * who wrote last. The second test checks that writing the locations of an installation replaces
 * its previous set.
 */
package fr.belrabex.daeau.installation.anorms

import anorm._
import com.google.inject.Guice
import fr.belrabex.daeau.installation.domain.{BoreholeWithLinks, InstallationLocation}
import fr.belrabex.daeau.installation.itf.LocationInstLinkDao
import fr.belrabex.daeau.installation.itf.borehole.InstallationBoreholeDao
import fr.belrabex.daeau.installation.links.borehole.civilGen.BoreholeCivilEng
import fr.belrabex.daeau.installation.links.borehole.equipements.BoreholeEquipment
import fr.belrabex.daeau.installation.links.borehole.management.BoreholeManagement
import fr.belrabex.daeau.installation.model.borehole.{BoreholeComment, Drilling, InstallationBorehole}
import fr.belrabex.daeau.station.links.aquifer.StationAquifer
import fr.belrabex.daeau.station.links.casings.Casing
import fr.belrabex.daeau.station.links.lithology.Lithology
import fr.belrabex.daeau.station.links.usages.Usage
import org.joda.time.DateTime
import org.junit.Assert._
import org.junit.Test
import play.api.db.Database

class AnormInstallationBoreholeDaoTest {
  /**
   * A fresh injector per test instance, and JUnit creates one instance per test method.
   */
  private val injector = Guice.createInjector(new utils.Module)
  private val dao = injector.getInstance(classOf[InstallationBoreholeDao])
  private val database = injector.getInstance(classOf[Database])

  @Test def boreholeWithLinksInsertGetUpdateDelete(): Unit = {
    val (id, bare) = (9401L, 9402L)
    database.withConnection { implicit c =>
      // Both installation rows are recreated so leftovers of an earlier run cannot change the
      // counts below.
      SQL"DELETE FROM aep_installations WHERE codeinstallation IN ($id, $bare)".executeUpdate()
      SQL"INSERT INTO aep_installations (codeinstallation) VALUES ($id), ($bare)".executeUpdate()
      SQL"DELETE FROM stations_usages WHERE codestation = $id".executeUpdate()
      // The usage is attached to installation id with code 31 and order 1, read back through
      // getAllBoreholeUsages.
      SQL"INSERT INTO stations_usages (typestation, codestation, codeusage, ordre) VALUES ('installation', $id, 31, 1)".executeUpdate()
    }
    // Removes any sheet left for id so the insert starts from none.
    dao.delete(id)
    val borehole = BoreholeWithLinks(Some(id), nature = Some(2), superficialWaterIsolation = Some(true), depth = Some(45.5),
      arrestDate = Some(new DateTime(2020, 2, 3, 0, 0)), withdrawnFlowTest = Some(12.0),
      link_lithology = Some(Seq(Lithology(Some(1), Some("ARG"), Some(10.0), None))),
      link_casings = Some(Seq(Casing(Some(1), Some("PVC"), Some(30.0), Some(0.2)))),
      link_aquifers = Some(Seq(StationAquifer(Some(9412), Some(1), Some("main")))),
      link_boreholeComments = Some(Seq(BoreholeComment(Some(1), Some("ok")))),
      link_drillings = Some(Seq(Drilling(Some(1), Some(0.0), Some(45.5), Some(0.3)))),
      link_managements = Some(Seq(BoreholeManagement(Some(1), Some(5), None))),
      link_civilEngs = Some(Seq(BoreholeCivilEng(Some(1), Some(6), None))),
      link_equipments = Some(Seq(BoreholeEquipment(Some(1), Some(7), None))))
    // Nine rows: the sheet itself plus one row in each of the eight link lists.
    assertEquals(9, dao.insert(borehole, "creator"))
    // Reading back gives the very value inserted, link lists included.
    assertEquals(Some(borehole), dao.getWithLinks(id))
    assertEquals(Some("creator"), loginOf(id))

    // the count holds the deleted row, the inserted row and the seven links written once
    val updated = borehole.copy(depth = Some(50.0), link_casings = Some(Seq()))
    assertEquals(9, dao.update(updated, "editor"))
    // The emptied casings list comes back as an empty Seq, not None.
    assertEquals(Some(updated), dao.getWithLinks(id))
    assertEquals(Some("editor"), loginOf(id))
    assertTrue(dao.getAllBoreholeAquifers().contains(StationAquifer(Some(9412), Some(1), Some("main"))))
    assertTrue(dao.getAllBoreholeUsages().contains(Usage(Some(31), Some(1), None)))
    // getAll lists sheets without their links; the updated depth of 50.0 shows there.
    assertTrue(dao.getAll().exists(b => b.id == id && b.depth.contains(50.0)))

    // an installation without borehole sheet gives an empty sheet, an unknown one nothing
    assertEquals(Some(InstallationBorehole(bare)), dao.get(bare))
    assertEquals(None, dao.get(9499L))
    // One row is deleted, the sheet; the installation row stays.
    assertEquals(1, dao.delete(id))
    // Because the installation row stays, reading it after the delete still gives a sheet, now
    // holding only its id and empty link lists.
    assertEquals(Some(BoreholeWithLinks(Some(id), link_lithology = Some(Seq()), link_casings = Some(Seq()), link_aquifers = Some(Seq()),
      link_boreholeComments = Some(Seq()), link_drillings = Some(Seq()), link_managements = Some(Seq()), link_civilEngs = Some(Seq()),
      link_equipments = Some(Seq()))), dao.getWithLinks(id))
  }

  @Test def installationLocationsAreReplaced(): Unit = {
    val locationDao = injector.getInstance(classOf[LocationInstLinkDao])
    // b sets only x, so empty fields go through the write and the read unchanged.
    val (a, b) = (InstallationLocation(Some(2154), Some(1.0), Some(2.0), None, Some(1)), InstallationLocation(x = Some(3.0)))
    assertEquals(1, locationDao.setLocations(Seq(a), 9403L))
    // The count is the number of locations written. The earlier a is replaced rather than
    // duplicated, as the set read next shows.
    assertEquals(2, locationDao.setLocations(Seq(a, b), 9403L))
    assertEquals(Set(a, b), locationDao.getLocations(9403L).toSet)
    // An empty Seq writes nothing and leaves the installation with no locations.
    assertEquals(0, locationDao.setLocations(Seq(), 9403L))
    assertEquals(Seq(), locationDao.getLocations(9403L))
  }

  /**
   * Reads the login stored on the installation row, None when the column is null.
   */
  private def loginOf(id: Long): Option[String] = database.withConnection { implicit c =>
    SQL"SELECT loginmaj FROM aep_installations WHERE codeinstallation = $id".as(SqlParser.scalar[Option[String]].single)
  }
}
