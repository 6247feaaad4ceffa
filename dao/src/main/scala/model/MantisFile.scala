/*
 * A file as its name and string content, converted to and from JSON.
 */
package model

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import play.api.libs.json.Format

case class MantisFile(name: String, content: String)

object MantisFile {
  /**
   * JSON keys are the field names, name and content.
   */
  implicit val format: Format[MantisFile] = Jsonx.formatCaseClass[MantisFile]
}
