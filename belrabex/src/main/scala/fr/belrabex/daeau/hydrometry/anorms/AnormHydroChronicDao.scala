/*
 * Reads the chronicle of one data type of a hydrometric station from chroniques_hydro, optionally
 * bounded by dates, in date order.
 */
package fr.belrabex.daeau.hydrometry.anorms

import anorm._
import fr.belrabex.daeau.hydrometry.chronic.HydroChronicDao
import fr.belrabex.daeau.hydrometry.domain.HydroChronicMeasure
import javax.inject.Inject
import org.joda.time.DateTime
import play.api.db.Database

class AnormHydroChronicDao @Inject()(database: Database) extends HydroChronicDao {
  override def getMeasures(idStation: Int, typeId: Int, startDate: Option[DateTime], endDate: Option[DateTime]): Seq[HydroChronicMeasure] =
    database.withConnection { implicit c =>
      // The Joda dates are converted to java.util.Date for binding; None stays None and is bound
      // as SQL NULL.
      val (start, end) = (startDate.map(_.toDate), endDate.map(_.toDate))
      // Each bound is bound twice. When it is None, cast(... as timestamp) is null makes its
      // condition true, so (None, None) returns the whole chronicle and (Some(d), None) keeps
      // measures from d on.
      SQL"""select datemesure, valeur from chroniques_hydro where codestation = $idStation and typeid = $typeId
              and (cast($start as timestamp) is null or datemesure >= $start)
              and (cast($end as timestamp) is null or datemesure <= $end)
            order by datemesure""".as(HydroChronicMeasure.parser.*)
    }
}
