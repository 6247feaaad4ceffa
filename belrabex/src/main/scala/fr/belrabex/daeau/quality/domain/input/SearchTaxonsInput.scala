/*
 * Holds optional criteria for a taxon search and the JSON Format that reads and writes them. Every
 * field defaults to Option.empty, so a value can be built from any subset of criteria. The
 * companion's implicit Format is found through implicit scope wherever a SearchTaxonsInput is
 * parsed or rendered.
 */
package fr.belrabex.daeau.quality.domain.input

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import org.joda.time.DateTime
import play.api.libs.json.Format
import fr.belrabex.utils.DateTimeFormatUtil._

/**
 * Because the Format lives in the companion, callers need no import to get it, but the DateTime
 * Format must be in scope when this object compiles.
 */
object SearchTaxonsInput {
  /**
   * The DateTime fields need an implicit Format in scope, which the DateTimeFormatUtil wildcard
   * import is meant to provide.
   */
  implicit val format: Format[SearchTaxonsInput] = Jsonx.formatCaseClass[SearchTaxonsInput]
}
/**
 * The type enforces no relation between fields: startDate may come after endDate, threshold may be
 * any Int, and lightMode and ultraLightMode may both be true. SearchTaxonsInput() with no
 * arguments gives a value with every criterion None.
 */
case class SearchTaxonsInput(stations: Option[Seq[Int]] = Option.empty,
                             operations: Option[Seq[Int]] = Option.empty,
                             support: Option[String] = Option.empty,
                             taxons: Option[Seq[String]] = Option.empty,
                             threshold: Option[Int] = Option.empty,
                             phases: Option[Seq[Int]] = Option.empty,
                             method: Option[String] = Option.empty,
                             producers: Option[Seq[Int]] = Option.empty,
                             determiners: Option[Seq[Int]] = Option.empty,
                             network: Option[String] = Option.empty,
                             status: Option[String] = Option.empty,
                             qualification: Option[String] = Option.empty,
                             startDate: Option[DateTime] = Option.empty,
                             endDate: Option[DateTime] = Option.empty,
                             point: Option[String] = Option.empty,
                             taxonLevel: Option[Int] = Option.empty,
                             excludedProducers: Option[Seq[Int]] = Option.empty,
                             campaign: Option[Double] = Option.empty,
                             lightMode: Option[Boolean] = Option.empty,
                             ultraLightMode: Option[Boolean] = Option.empty)
