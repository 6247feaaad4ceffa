/*
 * Names four job state labels as String constants.
 */
package fr.belrabex.daeau.job.model

object JobState {
  val INFO = "INFO"
  val WARNING = "WARNING"
  val ERROR = "ERROR"
  val START_DATA = "START_DATA"
}
