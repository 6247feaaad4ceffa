/*
 * Holds one timestamped measure with optional metadata and converts it into PiezometryData,
 * HydrometryData, InstallationData or a PredMeasure prediction. Each conversion copies only the
 * fields its target takes.
 */
package fr.belrabex.daeau.job.model

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import fr.belrabex.daeau.iaeau.model.PredMeasure
import fr.belrabex.utils.DateTimeFormatUtil._
import org.joda.time.{DateTime, Days}
import play.api.libs.json._

case class GenericData(date: DateTime,
                    hour: DateTime,
                    value: Option[Double],
                    dataType: Int,
                    status: Option[Int] = None,
                    qualification: Option[Int] = None,
                    obtainingMode: Option[Int] = None,
                    producer: Option[Int] = None,
                    validator: Option[Int] = None,
                    manager: Option[Int] = None,
                    nature: Option[String] = None,
                    initialPoint: Option[Int] = None,
                    unit: Option[String] = None,
                    simulationDate: Option[DateTime] = None,
                    codepoint: Option[Int] = None
                    ) {

  def toPiezometryData: PiezometryData = {
    PiezometryData(this.date, this.hour, this.value, this.dataType, this.status, this.qualification,
      this.obtainingMode, this.producer, this.validator, this.manager, this.nature, this.initialPoint,
      codepoint = this.codepoint)
  }

  /**
   * Status, producer and the other metadata fields are dropped here.
   */
  def toHydrometryData: HydrometryData = {
    HydrometryData(this.date, this.hour, this.value, this.dataType, this.codepoint)
  }

  /**
   * Throws NoSuchElementException when value is None, so call it only on measures that carry a
   * value.
   */
  def toInstallationData: InstallationData = {
    InstallationData(this.date, Some(this.hour), this.value.get, this.dataType, this.unit)
  }

  // horizon is the number of days between the simulation date and the measure date
  def toPred(idStation: Int, source: String, jobExecutionId: Long): PredMeasure = {
    // Throws when simulationDate is None. Both dates are cut to local dates, so time of day is
    // ignored: a measure three days after the simulation gives horizon 3, and one a day before
    // gives -1.
    PredMeasure(idStation = idStation, typeId = this.dataType, simulationDate = this.simulationDate.get,
      date = this.date, value = this.value, source = source, jobExecutionId = Some(jobExecutionId),
      creationDate = new DateTime(), updateDate = new DateTime(), updateLogin = "", gap = None, serieName = None,
      sourceHorizon = 0, horizonMode = "",
      horizon = Days.daysBetween(this.simulationDate.get.toLocalDate, this.date.toLocalDate).getDays)
  }
}

object GenericData {

  /**
   * Derives JSON reads and writes from all fields.
   */
  implicit val format: Format[GenericData] = Jsonx.formatCaseClass[GenericData]
}
