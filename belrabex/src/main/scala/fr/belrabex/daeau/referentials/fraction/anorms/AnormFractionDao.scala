/*
 * Inserts fraction codes into fractions_actives, one statement per code on the caller's
 * connection, and returns the sum of rows actually added.
 */
package fr.belrabex.daeau.referentials.fraction.anorms

import java.sql.Connection
import javax.inject.Inject

import anorm._
import fr.belrabex.daeau.referentials.fraction.itf.FractionDao

class AnormFractionDao @Inject()() extends FractionDao {
  override def activateFractionsWC(codes: Seq[String])(implicit c: Connection): Int =
    codes.map(code => SQL"INSERT INTO fractions_actives (codefraction) VALUES ($code) ON CONFLICT DO NOTHING".executeUpdate()).sum
}
