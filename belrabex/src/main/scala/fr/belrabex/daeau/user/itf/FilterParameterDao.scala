/*
 * Declares reading and fully replacing a list's filter parameters, keyed by module and list code.
 */
package fr.belrabex.daeau.user.itf

import java.sql.Connection

import com.google.inject.ImplementedBy
import fr.belrabex.daeau.user.anorm.AnormFilterParameterDao
import fr.belrabex.daeau.user.model.FilterParameter

/**
 * Guice uses the Anorm class unless another binding is given.
 */
@ImplementedBy(classOf[AnormFilterParameterDao])
trait FilterParameterDao {
  def getFilterParameters(module: String, codeList: String) : Seq[FilterParameter]
  /**
   * WC methods run on the caller's implicit connection instead of opening their own.
   */
  def getFilterParametersWC(module: String, codeList: String)(implicit c: Connection): Seq[FilterParameter]
  def updateFilterParameters(module: String, codeList: String, filterParameters: Seq[FilterParameter]) : Int
  def updateFilterParametersWC(module: String, codeList: String, filterParameters: Seq[FilterParameter])(implicit c: Connection) : Int
}
