/*
 * Stores and reads the locations of an installation in the installation_localisations table with
 * Anorm. Each operation has a WC form that runs on a connection the caller supplies and a plain
 * form that takes one from the injected database. The setter wraps its WC form in a transaction so
 * the delete and inserts commit or roll back together.
 */
package fr.belrabex.daeau.installation.anorms

import java.sql.Connection
import javax.inject.Inject

import anorm._
import fr.belrabex.daeau.installation.domain.InstallationLocation
import fr.belrabex.daeau.installation.itf.LocationInstLinkDao
import play.api.db.Database

class AnormLocationInstLinkDao @Inject() (implicit database: Database) extends LocationInstLinkDao {
  override def setLocations(locations: Seq[InstallationLocation], instId: Long): Int = {
    database.withTransaction { implicit c =>
      this.setLocationsWC(locations, instId)
    }
  }

  // Replaces every location of the installation and returns the number of inserted rows
  override def setLocationsWC(locations: Seq[InstallationLocation], instId: Long)(implicit c: Connection): Int = {
    // Deleting first drops rows absent from the new list; an empty list leaves no rows and returns
    // 0.
    SQL"DELETE FROM installation_localisations WHERE codeinstallation = $instId".executeUpdate()
    locations.map(l => {
      SQL"""INSERT INTO installation_localisations (codeinstallation, projection, x, y, z, precision) VALUES (
                 $instId,
                 ${l.projection},
                 ${l.x},
                 ${l.y},
                 ${l.z},
                 ${l.precision}
               )""".executeUpdate()
    }).sum

  }

  override def getLocations(instId: Long): Seq[InstallationLocation] = {
    database.withConnection { implicit c =>
      this.getLocationsWC(instId)
    }
  }

  override def getLocationsWC(instId: Long)(implicit c: Connection): Seq[InstallationLocation] = {
    // No matching rows gives an empty Seq.
    SQL"select * from installation_localisations where codeinstallation = $instId".as(InstallationLocation.parser.*)
  }
}
