/*
 * Declares the data-access contract for OperationCover records, read per qualitometer or per
 * operation within one; Guice injects AnormOperationCoverDao wherever this trait is requested
 * unless a module binds another class.
 */
package fr.belrabex.daeau.quality.itf.hydrobio

import com.google.inject.ImplementedBy
import fr.belrabex.daeau.quality.anorms.hydrobio.AnormOperationCoverDao
import fr.belrabex.daeau.quality.model.hydrobio.OperationCover

@ImplementedBy(classOf[AnormOperationCoverDao])
trait OperationCoverDao {
  def getAllQualitometer(qualitometerId: Double): Seq[OperationCover]
  def getAllOperation(qualitometerId: Double, operationId: Double): Seq[OperationCover]
  def create(operationSample: OperationCover): Int
  def update(operationSample: OperationCover): Int
  /**
   * One record is addressed by all three ids together: qualitometer, operation and its own id.
   */
  def delete(qualitometerId: Double, operationId: Double, id: Double): Int
}
