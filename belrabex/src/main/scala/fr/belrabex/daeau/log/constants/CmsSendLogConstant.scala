/*
 * Holds the fixed status strings a CMS send log can carry.
 */
package fr.belrabex.daeau.log.constants

object CmsSendLogConstant {

  val STATUS_SENDED = "ENVOYE"
  val STATUS_ERROR = "ERREUR"
  val STATUS_ONGOING = "EN COURS"
  val STATUS_NO_INFO = "AUCUNE INFORMATION"
}
