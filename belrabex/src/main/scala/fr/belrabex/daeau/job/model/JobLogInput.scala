/*
 * Holds one log entry for a job execution, with optional details, plus a JSON format to read and
 * write it.
 */
package fr.belrabex.daeau.job.model

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import play.api.libs.json.Format

case class JobLogInput(executionId: Long, comment: Option[String], value: Option[String], station: Option[String],
                       date: Option[Long], fileName: Option[String])

/**
 * Jsonx builds the Format from the case class fields, with the imported encoder in scope for field
 * naming.
 */
object JobLogInput {implicit val format: Format[JobLogInput] = Jsonx.formatCaseClass[JobLogInput]}
