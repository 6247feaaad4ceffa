/*
 * Holds one issue report and a Play JSON format for converting it to and from JSON.
 */
package model

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import play.api.libs.json.Format

case class MantisIssue(title:String,description:String,files:Option[Seq[MantisFile]],user:String,email:Option[String],location:String)

object MantisIssue {
  /**
   * Jsonx derives this from the case class fields, so a format for MantisFile must be in implicit
   * scope.
   */
  implicit val format: Format[MantisIssue] = Jsonx.formatCaseClass[MantisIssue]
}
