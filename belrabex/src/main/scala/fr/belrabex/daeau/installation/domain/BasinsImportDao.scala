/*
 * Mutable import state for one step: counts skipped lines and flags a file error.
 */
package fr.belrabex.daeau.installation.domain

class BasinsImportDao(val idStep: Long, var jobExecutionId: Long, var ignoredLines: Int = 0, var fileError: Boolean = false) {
  def ignoreLine(): Unit = ignoredLines += 1

  def setError(): Unit = {
    if (!fileError) {
      fileError = true
    }
  }
}
