/*
 * Inserts support codes into supports_actifs, one statement per code on the caller's connection,
 * so the caller's transaction decides whether they commit together; an empty input returns 0.
 */
package fr.belrabex.daeau.referentials.support.anorms

import java.sql.Connection
import javax.inject.Inject

import anorm._
import fr.belrabex.daeau.referentials.support.itf.SupportDao

class AnormSupportDao @Inject()() extends SupportDao {
  override def activateSupportsWC(codes: Seq[String])(implicit c: Connection): Int =
    codes.map(code => SQL"INSERT INTO supports_actifs (codesupport) VALUES ($code) ON CONFLICT DO NOTHING".executeUpdate()).sum
}
