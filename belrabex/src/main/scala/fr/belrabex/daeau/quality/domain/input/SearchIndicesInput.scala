/*
 * Bundles a set of optional search filters (station codes, a required user, single and
 * multi-valued parameter and producer choices, a start and end date, selection results) into one
 * immutable value, and derives a Play JSON Format so that value can be read from and written to
 * JSON.
 */
package fr.belrabex.daeau.quality.domain.input

import ai.x.play.json.Encoders._
import ai.x.play.json.Jsonx
import fr.belrabex.utils.DateTimeFormatUtil._
import org.joda.time.DateTime
import play.api.libs.json.Format

/**
 * user is the only field without a default, so every caller must pass it.
 */
case class SearchIndicesInput(
                               stations: Seq[String] = Nil,
                               user: String,
                               parameter: Option[String] = None,
                               parameters: Option[Seq[String]] = None,
                               qualitometer: Option[String] = None,
                               support: Option[String] = None,
                               unit: Option[String] = None,
                               method: Option[String] = None,
                               producer: Option[Int] = None,
                               producers: Option[Seq[Int]] = None,
                               status: Option[String] = None,
                               qualification: Option[String] = None,
                               startDate: Option[DateTime] = None,
                               endDate: Option[DateTime] = None,
                               selectionResults: Option[Seq[String]] = None
                             )

/**
 * Placing the implicit Format in the companion object lets Scala's implicit search find it
 * wherever this type is serialized or parsed, with no extra import at the call site.
 */
object SearchIndicesInput {
  /**
   * The DateTimeFormatUtil import supplies the JSON format for the two DateTime fields.
   */
  implicit val format: Format[SearchIndicesInput] = Jsonx.formatCaseClass[SearchIndicesInput]
}
