/*
 * Joins a threshold's fields with optional user names and administrator ids into one value,
 * written as JSON by the companion's implicit Writes.
 */
package fr.belrabex.daeau.quality.threshold

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import play.api.libs.json.Writes

case class ThresholdWithRights(code: Int,
                               name: String,
                               comment: Option[String],
                               referenceCode: Option[String],
                               status: Option[Int],
                               thresholdType: Option[String],
                               users: Option[Seq[String]],
                               administrators: Option[Seq[Int]]) {

  /**
   * Copies the six threshold fields in order and adds the given rights; being an auxiliary
   * constructor, it needs new.
   */
  def this(threshold: Threshold, users: Option[Seq[String]], administrators: Option[Seq[Int]]) {
    this(threshold.code, threshold.name, threshold.comment, threshold.referenceCode,
      threshold.status, threshold.thresholdType, users, administrators)
  }
}

object ThresholdWithRights {
  /**
   * Keys come from the field names, so renaming a field changes the JSON.
   */
  implicit val writes: Writes[ThresholdWithRights] = Jsonx.formatCaseClass[ThresholdWithRights]
}
