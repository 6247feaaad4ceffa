package fr.belrabex.daeau.installation.links.borehole.equipements

import java.sql.Connection

import com.google.inject.ImplementedBy

/** The equipments of a borehole, by installation id. */
@ImplementedBy(classOf[AnormBoreholeEquipmentsDao])
trait BoreholeEquipmentsDao {
  def getBoreholeEquipmentsWC(id: Long)(implicit c: Connection): Seq[BoreholeEquipment]
  /** Replaces the borehole's equipments; returns the number inserted. */
  def updateBoreholeEquipmentsWC(id: Long, links: Seq[BoreholeEquipment])(implicit c: Connection): Int
}
