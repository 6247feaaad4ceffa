/*
 * Geographic datum of a station, every field optional, with a JSON format derived from its case
 * class fields.
 */
package fr.belrabex.daeau.station.links.geo

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import play.api.libs.json.Format

case class GeoData(geoType: Option[String], value: Option[String], comment: Option[String])

object GeoData {
  implicit val format: Format[GeoData] = Jsonx.formatCaseClass[GeoData]
}
