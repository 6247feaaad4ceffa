/*
 * Declares the data-access contract for OperationSample records, read per qualitometer or per
 * operation within one; Guice injects AnormOperationSampleDao unless a module binds another
 * implementation.
 */
package fr.belrabex.daeau.quality.itf.hydrobio

import com.google.inject.ImplementedBy
import fr.belrabex.daeau.quality.anorms.hydrobio.AnormOperationSampleDao
import fr.belrabex.daeau.quality.model.hydrobio.OperationSample

@ImplementedBy(classOf[AnormOperationSampleDao])
trait OperationSampleDao {
  def getAllQualitometer(qualitometerId: Double): Seq[OperationSample]
  def getAllOperation(qualitometerId: Double, operationId: Double): Seq[OperationSample]
  def create(operationSample: OperationSample): Int
  def update(operationSample: OperationSample): Int
  def delete(qualitometerId: Double, operationId: Double, id: Double): Int
}
