/*
 * Contract for table rows that expose a hash string and a light value sequence.
 */
package fr.belrabex.utils

trait SieauFilteredTableLine {
  def hash(): String

  def toLight(): Seq[Option[Any]]
}
