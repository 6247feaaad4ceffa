/*
 * Contract for reading named settings as text or as integers; Guice binds it to
 * AnormSieauParametersDao by default.
 */
package fr.belrabex.daeau.administration.itf

import com.google.inject.ImplementedBy
import fr.belrabex.daeau.administration.anorms.AnormSieauParametersDao

@ImplementedBy(classOf[AnormSieauParametersDao])
trait SieauParametersDao {
  def getValue(name: String): Option[String]
  def getInt(name: String): Option[Int]
}
