package fr.belrabex.daeau.referentials.support.itf

import java.sql.Connection

import com.google.inject.ImplementedBy
import fr.belrabex.daeau.referentials.support.anorms.AnormSupportDao

@ImplementedBy(classOf[AnormSupportDao])
trait SupportDao {
  /** Marks the given codes as used (inserts the missing ones); returns the number of codes added. */
  def activateSupportsWC(codes: Seq[String])(implicit c: Connection): Int
}
