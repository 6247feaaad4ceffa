package fr.belrabex.daeau.station.links.lithology

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import play.api.libs.json.Format

case class Lithology(order: Option[Int], lithologyCode: Option[String], depth: Option[Double], comment: Option[String])

object Lithology {
  implicit val format: Format[Lithology] = Jsonx.formatCaseClass[Lithology]
}
