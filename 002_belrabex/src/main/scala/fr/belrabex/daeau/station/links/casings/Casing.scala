package fr.belrabex.daeau.station.links.casings

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import play.api.libs.json.Format

case class Casing(order: Option[Int], materialCode: Option[String], depth: Option[Double], diameter: Option[Double])

object Casing {
  implicit val format: Format[Casing] = Jsonx.formatCaseClass[Casing]
}
