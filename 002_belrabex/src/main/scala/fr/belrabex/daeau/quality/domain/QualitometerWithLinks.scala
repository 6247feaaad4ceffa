package fr.belrabex.daeau.quality.domain

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import fr.belrabex.utils.DateTimeFormatUtil.{datetimeFormat, datetimeFormatOpt}
import play.api.libs.json.Format

/**
 * The companion holds the implicit Format, so callers need no import to serialize.
 */
object QualitometerWithLinks {
  // Jsonx handles case classes with more than 22 fields
  implicit val format: Format[QualitometerWithLinks] = Jsonx.formatCaseClass[QualitometerWithLinks]
}
