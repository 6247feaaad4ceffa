package fr.belrabex.daeau.piezometry.itf

import com.google.inject.ImplementedBy
import fr.belrabex.daeau.piezometry.anorms.AnormPiezometerMeasureDao
import fr.belrabex.daeau.piezometry.domain.PiezometerMeasure
import org.joda.time.DateTime

@ImplementedBy(classOf[AnormPiezometerMeasureDao])
trait PiezometerMeasureDao {
  /** The measures of one data type of a piezometer between the two dates (both included), in date order. */
  def getMeasures(idStation: Int, typeId: Int, startDate: Option[DateTime], endDate: Option[DateTime]): Seq[PiezometerMeasure]
}
