package fr.belrabex.daeau.station.links.usages

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import play.api.libs.json.Format

case class Usage(usageCode: Option[Int], order: Option[Int], comment: Option[String])

object Usage {
  implicit val format: Format[Usage] = Jsonx.formatCaseClass[Usage]
}
