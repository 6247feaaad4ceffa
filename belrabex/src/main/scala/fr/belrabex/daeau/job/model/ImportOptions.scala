/*
 * Holds optional import settings, each defaulting to None, and supplies an implicit Play JSON
 * Format so they can be read from and written to JSON.
 */
package fr.belrabex.daeau.job.model

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import play.api.libs.json.Format

case class ImportOptions(
  purgeTable: Option[Boolean] = None,
  importMode: Option[String] = None,
  measureCote: Option[Int] = None,
  fileName: Option[String] = None,
  campaignId: Option[Int] = None,
  excludeProducers: Option[Seq[Int]] = None,
  recentHistoReplacePeriod: Option[Int] = None
)

object ImportOptions {
  /**
   * The Jsonx macro builds this Format from the case class fields; declaring it in the companion
   * lets Play JSON find it implicitly.
   */
  implicit val format: Format[ImportOptions] = Jsonx.formatCaseClass[ImportOptions]
}
