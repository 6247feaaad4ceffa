/*
 * Models one equipment entry of a borehole, with an Anorm parser over ordre, codeequipement and
 * commentaire and a Jsonx JSON Format.
 */
package fr.belrabex.daeau.installation.links.borehole.equipements

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import anorm.SqlParser.get
import anorm.{RowParser, ~}
import play.api.libs.json.Format

/** An equipment of a borehole. */
case class BoreholeEquipment(order: Option[Int], equipmentCode: Option[Int], comment: Option[String])

object BoreholeEquipment {
  // Columns are read by name
  implicit val parser: RowParser[BoreholeEquipment] =
    get[Option[Int]]("ordre") ~
      get[Option[Int]]("codeequipement") ~
      get[Option[String]]("commentaire") map {
      // Binders follow the order of the get calls, not the column names, and NULL columns become
      // None.
      case order ~ equipmentCode ~ comment => BoreholeEquipment(order, equipmentCode, comment)
    }

  implicit val format: Format[BoreholeEquipment] = Jsonx.formatCaseClass[BoreholeEquipment]
}
