/*
 * Contract for listing and recording document consultations; Guice binds it to
 * AnormDocumentStatisticDao by default.
 */
package fr.belrabex.daeau.cms.itf

import com.google.inject.ImplementedBy
import fr.belrabex.daeau.cms.anorms.AnormDocumentStatisticDao
import fr.belrabex.daeau.cms.domain.input.DocumentStatisticInput

@ImplementedBy(classOf[AnormDocumentStatisticDao])
trait DocumentStatisticDao {
  def getAll: Seq[DocumentStatisticInput]
  def getByModule(module: String): Seq[DocumentStatisticInput]
  def getByLogin(login: String): Seq[DocumentStatisticInput]
  /**
   * Returns the row count that executeUpdate reports in the anorm implementation.
   */
  def create(input: DocumentStatisticInput): Int
}
