/*
 * Holds one contributor link, an optional contributor code, contribution type and comment, with a
 * derived JSON format and no database parser.
 */
package fr.belrabex.daeau.station.links.contributor

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import play.api.libs.json.Format

case class StationContributorLink(contributorCode: Option[Int], contributionType: Option[Int], comment: Option[String])

object StationContributorLink {
  implicit val format: Format[StationContributorLink] = Jsonx.formatCaseClass[StationContributorLink]
}
