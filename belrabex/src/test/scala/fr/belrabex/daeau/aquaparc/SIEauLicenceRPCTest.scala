/*
 * Checks that when the licence request is refused after standIns(), the call yields an inactive
 * licence with empty lists.
 */
package fr.belrabex.daeau.aquaparc

import fr.belrabex.CommTestKit._
import org.junit.Assert._
import org.junit.Test

class SIEauLicenceRPCTest {
  @Test def licenceServerRefusalComesBackAsTheLicence(): Unit = {
    standIns()
    val licence = get[SIEauLicenceRPC].getSIEauLicence()
    assertFalse(licence.licenceActive)
    assertTrue(licence.licences.isEmpty && licence.habilitations.isEmpty && licence.parameters.isEmpty)
  }
}
