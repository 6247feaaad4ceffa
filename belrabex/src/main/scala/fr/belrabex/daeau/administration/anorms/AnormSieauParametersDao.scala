/*
 * Looks up named settings in the parametres table: getValue returns the raw text of a setting, and
 * getInt parses that text as an integer.
 */
package fr.belrabex.daeau.administration.anorms

import javax.inject.Inject

import anorm._
import fr.belrabex.daeau.administration.itf.SieauParametersDao
import play.api.db.Database

import scala.util.Try

class AnormSieauParametersDao @Inject()(database: Database) extends SieauParametersDao {
  override def getValue(name: String): Option[String] = database.withConnection { implicit c =>
    // singleOpt gives None when no row matches, and flatten also turns a null valeur into None, so
    // callers cannot tell the two apart; two rows with the same name make the query throw.
    SQL"SELECT valeur FROM parametres WHERE parametre = $name".as(SqlParser.scalar[Option[String]].singleOpt).flatten
  }

  /**
   * The text is trimmed first, so " 42 " gives Some(42); text like "abc" or a value beyond Int
   * range gives None instead of throwing.
   */
  override def getInt(name: String): Option[Int] = getValue(name).flatMap(v => Try(v.trim.toInt).toOption)
}
