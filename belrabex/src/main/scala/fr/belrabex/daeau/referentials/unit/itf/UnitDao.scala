package fr.belrabex.daeau.referentials.unit.itf

import java.sql.Connection

import com.google.inject.ImplementedBy
import fr.belrabex.daeau.referentials.unit.anorms.AnormUnitDao

@ImplementedBy(classOf[AnormUnitDao])
trait UnitDao {
  /** Marks the given codes as used (inserts the missing ones); returns the number of codes added. */
  def activateUnitsWC(codes: Seq[String])(implicit c: Connection): Int
}
