/*
 * Holds one value as optional text, date or number, each defaulting to None, with a JSON format.
 */
package fr.belrabex.utils.readFileUtil

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import fr.belrabex.utils.DateTimeFormatUtil._
import org.joda.time.DateTime
import play.api.libs.json._

case class FileData(stringValue: Option[String] = None, dateValue: Option[DateTime] = None, value: Option[Double] = None)

object FileData{
  /**
   * Jsonx builds the reads and writes from the case class fields.
   */
  implicit val format: Format[FileData] = Jsonx.formatCaseClass[FileData]
}
