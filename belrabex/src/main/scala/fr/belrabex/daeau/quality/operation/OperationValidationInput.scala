/*
 * Describes one operation, keyed by its station and operation codes, together with the optional
 * producer, laboratory, status, qualification, support and campaign to apply to it, with a derived
 * JSON format. Note that status, qualification and support are Int here, while QualityOperation
 * stores them as Double.
 */
package fr.belrabex.daeau.quality.operation

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import play.api.libs.json.Format

/** The values set on one operation, its samples and its analyses by applyOperationsValidation. */
case class OperationValidationInput(qualitometerId: Double,
                                    operationId: Double,
                                    producer: Option[Double] = None,
                                    labo: Option[Double] = None,
                                    status: Option[Int] = None,
                                    qualification: Option[Int] = None,
                                    support: Option[Int] = None,
                                    campaign: Option[Double] = None)

object OperationValidationInput {
  implicit val format: Format[OperationValidationInput] = Jsonx.formatCaseClass[OperationValidationInput]
}
