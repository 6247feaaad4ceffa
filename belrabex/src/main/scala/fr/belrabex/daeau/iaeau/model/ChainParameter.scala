/*
 * Records one named string value for a chain id, with its creation time and user, plus a Play JSON
 * format for it.
 */
package fr.belrabex.daeau.iaeau.model

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import fr.belrabex.utils.DateTimeFormatUtil._
import org.joda.time.DateTime
import play.api.libs.json.Format

case class ChainParameter(chainId: Int, parameter: String, value: String, creationDate: DateTime, user: String)

/**
 * Jsonx derives this format from the constructor fields, so renaming a field changes the JSON key
 * it reads and writes.
 */
object ChainParameter {implicit val format: Format[ChainParameter] = Jsonx.formatCaseClass[ChainParameter]}
