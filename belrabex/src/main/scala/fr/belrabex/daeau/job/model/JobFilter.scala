/*
 * Groups four optional criteria (a name, a job execution id, and start and end dates) into one
 * case class, with a JSON format so Play can read and write it.
 */
package fr.belrabex.daeau.job.model

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import fr.belrabex.utils.DateTimeFormatUtil._
import org.joda.time.DateTime
import play.api.libs.json.Format

case class JobFilter(
                     name: Option[String],
                     jobExecutionId: Option[Long],
                     startDate: Option[DateTime],
                     endDate: Option[DateTime]
                    )

object JobFilter {
  /**
   * The macro builds this format from the four fields, so adding or renaming a field changes the
   * JSON keys it reads and writes.
   */
  implicit val format: Format[JobFilter] = Jsonx.formatCaseClass[JobFilter]
}
