/*
 * Models an instance's named string parameter, with a JSON format and an Anorm row parser.
 */
package fr.belrabex.daeau.aquaparc

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import anorm.SqlParser.get
import anorm.~
import play.api.libs.json.Format

case class InstanceParameter(instanceId: Int, parameter: String, value: String)

object InstanceParameter {
  implicit val format: Format[InstanceParameter] = Jsonx.formatCaseClass[InstanceParameter]
  /**
   * Reads columns by position, so queries must select instance id, parameter and value in that
   * order.
   */
  implicit val parser = {
    get[Int](1) ~
      get[String](2) ~
      get[String](3) map {
      case instanceId ~ parameter ~ value => InstanceParameter(instanceId, parameter, value)
    }
  }
}
