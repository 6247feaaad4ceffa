package fr.belrabex.daeau.station.links.aquifer

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import play.api.libs.json.Format

case class StationAquifer(aquiferCode: Option[Int], order: Option[Int], comment: Option[String])

object StationAquifer {
  implicit val format: Format[StationAquifer] = Jsonx.formatCaseClass[StationAquifer]
}
