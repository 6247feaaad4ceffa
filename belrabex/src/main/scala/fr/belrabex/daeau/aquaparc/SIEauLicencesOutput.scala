/*
 * Bundles licence status, licences, habilitations, parameters and instance id into one value that
 * Play JSON can read and write.
 */
package fr.belrabex.daeau.aquaparc

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import play.api.libs.json.Format

case class SIEauLicencesOutput (licenceActive: Boolean, licences: Seq[Licence], habilitations: Seq[String],
                                parameters: Seq[InstanceParameter], instanceId: Int) {}

object SIEauLicencesOutput {
  /**
   * Needs implicit Formats for Licence and InstanceParameter in scope to compile.
   */
  implicit val format: Format[SIEauLicencesOutput] = Jsonx.formatCaseClass[SIEauLicencesOutput]
}
