package fr.belrabex.daeau.referentials.parameter.itf

import java.sql.Connection

import com.google.inject.ImplementedBy
import fr.belrabex.daeau.referentials.parameter.anorms.AnormParameterDao

@ImplementedBy(classOf[AnormParameterDao])
trait ParameterDao {
  /** Marks the given codes as used (inserts the missing ones); returns the number of codes added. */
  def activateParametersWC(codes: Seq[String])(implicit c: Connection): Int
}
