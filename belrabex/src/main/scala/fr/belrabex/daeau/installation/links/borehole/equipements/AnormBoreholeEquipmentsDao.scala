/*
 * Reads and rewrites a borehole's equipment entries in inst_forages_equipements, keyed by
 * codeinstallation and sorted by ordre, on the caller's Connection.
 */
package fr.belrabex.daeau.installation.links.borehole.equipements

import java.sql.Connection

import anorm._
import javax.inject.Inject

class AnormBoreholeEquipmentsDao @Inject()() extends BoreholeEquipmentsDao {
  override def getBoreholeEquipmentsWC(id: Long)(implicit c: Connection): Seq[BoreholeEquipment] =
    SQL"SELECT * FROM inst_forages_equipements WHERE codeinstallation = $id ORDER BY ordre".as(BoreholeEquipment.parser.*)

  /**
   * Deleting first makes the list a replacement. The sum counts inserts only, so four equipments
   * return 4, and a None code or comment is bound as NULL.
   */
  override def updateBoreholeEquipmentsWC(id: Long, links: Seq[BoreholeEquipment])(implicit c: Connection): Int = {
    SQL"DELETE FROM inst_forages_equipements WHERE codeinstallation = $id".executeUpdate()
    links.map(l =>
      SQL"INSERT INTO inst_forages_equipements (codeinstallation, ordre, codeequipement, commentaire) VALUES ($id, ${l.order}, ${l.equipmentCode}, ${l.comment})".executeUpdate()
    ).sum
  }
}
