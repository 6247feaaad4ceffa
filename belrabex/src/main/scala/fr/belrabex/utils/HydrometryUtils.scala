package fr.belrabex.utils

import fr.belrabex.daeau.hydrometry.chronic.HydroChronicDao
import fr.belrabex.daeau.hydrometry.domain.HydroChronicMeasure
import org.joda.time.DateTime

object HydrometryUtils {

  /**
   * The measures of a hydrometric station's data type between the two dates. With the aggregation "MAX", one measure
   * per day (dated at the day's start) holding the day's highest value, the bounds covering whole days.
   * The other options of the call are settings that nothing in this project sets: their type only admits None.
   */
  def getHydroMeasures(idStation: Int, typeId: Int, startDate: Option[DateTime], endDate: Option[DateTime],
                       none5: Option[Nothing], none6: Option[Nothing], none7: Option[Nothing], aggregation: Option[String],
                       none9: Option[Nothing], none10: Option[Nothing], none11: Option[Nothing], none12: Option[Nothing],
                       none13: Option[Nothing], none14: Option[Nothing], none15: Option[Nothing], none16: Option[Nothing])
                      (implicit hydroChronicDao: HydroChronicDao): Seq[HydroChronicMeasure] =
    if (aggregation.contains("MAX")) {
      hydroChronicDao.getMeasures(idStation, typeId, startDate.map(_.withTimeAtStartOfDay), endDate.map(DateUtil.setMaxDay))
        .groupBy(_.date.withTimeAtStartOfDay).toSeq.sortBy(_._1.getMillis).map { case (day, measures) =>
          HydroChronicMeasure(day, measures.flatMap(_.value).reduceOption(_ max _))
        }
    } else hydroChronicDao.getMeasures(idStation, typeId, startDate, endDate)
}
