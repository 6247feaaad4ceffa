/*
 * Loads every parameter line of one threshold code from seuils_parametres, opening its own
 * connection for each call; a code with no lines gives an empty Seq.
 */
package fr.belrabex.daeau.quality.threshold

import javax.inject.Inject

import anorm._
import play.api.db.Database

class AnormThresholdDao @Inject()(database: Database) extends ThresholdDao {
  override def findParameterThresholds(threshold: Int): Seq[ParameterThreshold] = database.withConnection { implicit c =>
    SQL"SELECT * FROM seuils_parametres WHERE codeseuil = $threshold".as(ParameterThreshold.parser.*)
  }
}
