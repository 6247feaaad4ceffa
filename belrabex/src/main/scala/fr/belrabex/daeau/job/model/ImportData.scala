/*
 * Defines three records of imported measures (piezometry, hydrometry and installation), each with
 * a Jsonx JSON Format and no database parser. Each keeps the date and the hour as two separate
 * DateTime values.
 */
package fr.belrabex.daeau.job.model

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import fr.belrabex.utils.DateTimeFormatUtil._
import org.joda.time.DateTime
import play.api.libs.json.Format

/**
 * Only date, hour and dataType are required when reading, and codepoint alone has a default, None.
 */
case class PiezometryData(date: DateTime, hour: DateTime, value: Option[Double], dataType: Int, status: Option[Int],
                          qualification: Option[Int], obtainingMode: Option[Int], producer: Option[Int],
                          validator: Option[Int], manager: Option[Int], nature: Option[String],
                          initialPoint: Option[Int], codepoint: Option[Int] = None)

object PiezometryData {
  implicit val format: Format[PiezometryData] = Jsonx.formatCaseClass[PiezometryData]
}

case class HydrometryData(date: DateTime, hour: DateTime, value: Option[Double], dataType: Int, codepoint: Option[Int])

object HydrometryData {
  implicit val format: Format[HydrometryData] = Jsonx.formatCaseClass[HydrometryData]
}

/**
 * Unlike the other two, value is required here while hour may be absent.
 */
case class InstallationData(date: DateTime, hour: Option[DateTime], value: Double, dataType: Int, unit: Option[String])

object InstallationData {
  implicit val format: Format[InstallationData] = Jsonx.formatCaseClass[InstallationData]
}
