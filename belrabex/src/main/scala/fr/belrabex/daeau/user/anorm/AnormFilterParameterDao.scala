/*
 * Reads and replaces a list's filter parameters, keyed by module and list code, in the
 * utilisateurs_listes_parametres table. Each plain method only opens a connection or transaction
 * and delegates to its WC twin, which runs on a caller-supplied connection so callers can fold it
 * into their own transaction.
 */
package fr.belrabex.daeau.user.anorm

import java.sql.Connection

import anorm._
import fr.belrabex.daeau.user.itf.FilterParameterDao
import fr.belrabex.daeau.user.model.FilterParameter
import javax.inject.Inject
import play.api.db.Database

class AnormFilterParameterDao @Inject()(implicit database: Database) extends FilterParameterDao {
  override def getFilterParameters(module: String, codeList: String): Seq[FilterParameter] = database.withConnection { implicit c =>
    getFilterParametersWC(module, codeList)
  }
  override def getFilterParametersWC(module: String, codeList: String)(implicit c: Connection): Seq[FilterParameter] =
    // The interpolated values are bound as statement parameters, and parser.* maps every matching
    // row, giving an empty Seq when none match.
    SQL"SELECT * FROM utilisateurs_listes_parametres WHERE module=$module and codeliste=$codeList".as(FilterParameter.parser.*)
  /**
   * withTransaction commits the delete and all inserts together, so a failing insert leaves the
   * old rows in place.
   */
  override def updateFilterParameters(module: String, codeList: String, filterParameters: Seq[FilterParameter]) = database.withTransaction { implicit c =>
    updateFilterParametersWC(module, codeList, filterParameters)
  }

  // Replaces the list's parameters: deletes the existing rows, then inserts the given ones
  override def updateFilterParametersWC(module: String, codeList: String, filterParameters: Seq[FilterParameter])(implicit c: Connection) = {
    // The left operand of + runs first, so the delete precedes the inserts; the result counts
    // deleted plus inserted rows, e.g. 3 old and 2 new gives 3+1+1=5, and an empty list only
    // deletes.
    SQL"DELETE FROM utilisateurs_listes_parametres WHERE module=$module and codeliste=$codeList".executeUpdate() +
    filterParameters.map(filterParameter => {
      SQL"""INSERT INTO utilisateurs_listes_parametres (module, codeliste, ordre, filtrerresultat, nomvariable, nomparametre, typefiltre,
                                                                    codesandre, sousrequete, valeur)
            VALUES (
                $module,
                $codeList,
                ${filterParameter.order},
                ${filterParameter.filterResult},
                ${filterParameter.variableName},
                ${filterParameter.parameterName},
                ${filterParameter.filterType},
                ${filterParameter.sandreCode},
                ${filterParameter.subRequest},
                ${filterParameter.value}
        )""".executeUpdate()}).sum
  }
}
