package fr.belrabex.utils

import java.sql.Connection

import anorm._
import org.joda.time.DateTime

object AnormStationUtilDao {
  /** Stamps the installation's update date (now) and update login; returns the number of rows updated. */
  def setInstallationUpdateDate(installationId: Long, user: String)(implicit c: Connection): Int =
    SQL"UPDATE aep_installations SET datemaj = ${new DateTime().toDate}, loginmaj = $user WHERE codeinstallation = $installationId"
      .executeUpdate()
}
