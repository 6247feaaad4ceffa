/*
 * Holds the inputs of a specific analysis (required station ids plus optional date bounds,
 * excluded producers, parameter names and a light-mode flag) and derives their JSON Format.
 */
package fr.belrabex.daeau.quality.domain.input

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import fr.belrabex.utils.DateTimeFormatUtil._
import org.joda.time.DateTime
import play.api.libs.json.Format

case class SpecificAnalysisInput(
      stationIds       : Seq[Int],
      startDate        : Option[DateTime],
      endDate          : Option[DateTime],
      excludeProducer  : Option[Seq[Int]],
      parameters       : Option[Seq[String]],
      lightMode        : Option[Boolean]
)

object SpecificAnalysisInput {
  /**
   * Jsonx derives the Format from the case class fields; the DateTime fields need the implicit
   * formats imported from DateTimeFormatUtil.
   */
  implicit val format : Format[SpecificAnalysisInput] = Jsonx.formatCaseClass[SpecificAnalysisInput]
}
