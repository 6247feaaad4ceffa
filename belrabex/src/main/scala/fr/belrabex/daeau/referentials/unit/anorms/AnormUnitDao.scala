/*
 * Inserts unit codes into unites_actives on the caller's connection. Each update yields 1 when a
 * row is inserted and 0 when the conflict clause skips it, and the results are summed.
 */
package fr.belrabex.daeau.referentials.unit.anorms

import java.sql.Connection
import javax.inject.Inject

import anorm._
import fr.belrabex.daeau.referentials.unit.itf.UnitDao

class AnormUnitDao @Inject()() extends UnitDao {
  override def activateUnitsWC(codes: Seq[String])(implicit c: Connection): Int =
    codes.map(code => SQL"INSERT INTO unites_actives (codeunite) VALUES ($code) ON CONFLICT DO NOTHING".executeUpdate()).sum
}
