package fr.belrabex.daeau.hydrometry.chronic

import com.google.inject.ImplementedBy
import fr.belrabex.daeau.hydrometry.anorms.AnormHydroChronicDao
import fr.belrabex.daeau.hydrometry.domain.HydroChronicMeasure
import org.joda.time.DateTime

@ImplementedBy(classOf[AnormHydroChronicDao])
trait HydroChronicDao {
  /** The measures of one data type of a hydrometric station between the two dates (both included), in date order. */
  def getMeasures(idStation: Int, typeId: Int, startDate: Option[DateTime], endDate: Option[DateTime]): Seq[HydroChronicMeasure]
}
