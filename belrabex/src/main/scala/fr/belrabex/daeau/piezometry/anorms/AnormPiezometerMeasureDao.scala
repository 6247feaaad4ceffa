/*
 * Reads a piezometer's raw chronicle from chroniques_brutes on a connection that the injected Play
 * Database lends for the call.
 */
package fr.belrabex.daeau.piezometry.anorms

import anorm._
import fr.belrabex.daeau.piezometry.domain.PiezometerMeasure
import fr.belrabex.daeau.piezometry.itf.PiezometerMeasureDao
import javax.inject.Inject
import org.joda.time.DateTime
import play.api.db.Database

class AnormPiezometerMeasureDao @Inject()(database: Database) extends PiezometerMeasureDao {
  override def getMeasures(idStation: Int, typeId: Int, startDate: Option[DateTime], endDate: Option[DateTime]): Seq[PiezometerMeasure] =
    database.withConnection { implicit c =>
      val (start, end) = (startDate.map(_.toDate), endDate.map(_.toDate))
      // Joda dates become java.util.Date before binding. Each optional bound appears twice, and
      // when it is None the is-null test drops it. For example, start None with end Some(d)
      // returns every measure up to d inclusive, sorted by date.
      SQL"""select datemesure, valeur, ngf from chroniques_brutes where codepiezometre = $idStation and typeid = $typeId
              and (cast($start as timestamp) is null or datemesure >= $start)
              and (cast($end as timestamp) is null or datemesure <= $end)
            order by datemesure""".as(PiezometerMeasure.parser.*)
    }
}
