package fr.belrabex.daeau.referentials.fraction.itf

import java.sql.Connection

import com.google.inject.ImplementedBy
import fr.belrabex.daeau.referentials.fraction.anorms.AnormFractionDao

@ImplementedBy(classOf[AnormFractionDao])
trait FractionDao {
  /** Marks the given codes as used (inserts the missing ones); returns the number of codes added. */
  def activateFractionsWC(codes: Seq[String])(implicit c: Connection): Int
}
