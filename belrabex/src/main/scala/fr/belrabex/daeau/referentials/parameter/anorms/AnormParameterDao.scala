/*
 * Inserts parameter codes into parametres_actifs on the caller's connection. A code skipped by ON
 * CONFLICT DO NOTHING counts 0, so Seq("A","B") with A already present returns 1.
 */
package fr.belrabex.daeau.referentials.parameter.anorms

import java.sql.Connection
import javax.inject.Inject

import anorm._
import fr.belrabex.daeau.referentials.parameter.itf.ParameterDao

class AnormParameterDao @Inject()() extends ParameterDao {
  override def activateParametersWC(codes: Seq[String])(implicit c: Connection): Int =
    codes.map(code => SQL"INSERT INTO parametres_actifs (codeparametre) VALUES ($code) ON CONFLICT DO NOTHING".executeUpdate()).sum
}
