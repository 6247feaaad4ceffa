/*
 * Reads and writes cover rows of the qualitometres_operations_rec table through Anorm, each method
 * borrowing a connection from the injected Database. Reads filter by qualitometer, or by
 * qualitometer and operation, and map every row with OperationCover.parser. A row is identified by
 * the triple of qualitometer, operation and indice. Creation assigns the indice itself inside a
 * locked transaction, while update and delete match the full triple and return the number of rows
 * affected.
 */
package fr.belrabex.daeau.quality.anorms.hydrobio

import javax.inject.Inject

import anorm._
import anorm.SqlParser._
import fr.belrabex.daeau.quality.itf.hydrobio.OperationCoverDao
import fr.belrabex.daeau.quality.model.hydrobio.OperationCover
import play.api.db.Database

class AnormOperationCoverDao @Inject() (implicit database: Database) extends OperationCoverDao {
  /**
   * @inheritdoc
   */
  override def getAllQualitometer(qualitometerId: Double): Seq[OperationCover] = {
    // The interpolated values are sent as bound parameters, not spliced into the SQL text; a
    // qualitometer with no rows yields an empty Seq.
    database.withConnection(implicit connection =>
      SQL"""
            SELECT *
            FROM qualitometres_operations_rec
            WHERE codequalitometre=$qualitometerId
        """.as(OperationCover.parser.*))
  }

  /**
   * @inheritdoc
   */
  override def getAllOperation(qualitometerId: Double, operationId: Double): Seq[OperationCover] = {
    // Same query narrowed to one operation; several rows can come back because indice is not
    // filtered.
    database.withConnection(implicit connection =>
      SQL"""
            SELECT *
            FROM qualitometres_operations_rec
            WHERE codequalitometre=$qualitometerId
              AND codeoperation=$operationId
        """.as(OperationCover.parser.*))
  }

  /**
   * @inheritdoc
   */
  override def create(operationCover: OperationCover): Int = {
    // withTransaction commits when the block returns and rolls back if it throws, so the lock, the
    // max read and the insert succeed or fail together.
    database.withTransaction(implicit connection => {
      // The next indice is the highest one in the whole table plus one, not per qualitometer or
      // operation; an empty table yields 1, and a table whose max is 7 yields 8. The table is locked
      // until the insert commits, so two creates never read the same max.
      SQL"LOCK TABLE qualitometres_operations_rec IN SHARE ROW EXCLUSIVE MODE".execute()
      val id: Double = SQL"""SELECT coalesce(max(indice), 0) + 1 FROM qualitometres_operations_rec""".as(scalar[Double].single)
      // Returns the affected row count, normally 1, rather than the generated indice, so callers
      // cannot learn the new id from this call.
      SQL"""
            INSERT INTO qualitometres_operations_rec(
                codequalitometre,
                codeoperation,
                indice,
                recouvrement,
                type,
                recouvrementberge,
                recouvrementintermediaire,
                recouvrementchenal,
                codesubstrat
            ) VALUES (
                ${operationCover.qualitometerId},
                ${operationCover.operationId},
                $id,
                ${operationCover.cover},
                ${operationCover.typeCover},
                ${operationCover.shoreCover},
                ${operationCover.intermediateCover},
                ${operationCover.channelCover},
                ${operationCover.substrateCode}
            )
        """.executeUpdate()
    })
  }

  /**
   * @inheritdoc
   */
  override def update(operationCover: OperationCover): Int = {
    // The key columns are never changed; a mismatched triple updates nothing and returns 0.
    database.withConnection(implicit connection =>
      SQL"""
            UPDATE qualitometres_operations_rec
            SET codesubstrat = ${operationCover.substrateCode},
                recouvrement = ${operationCover.cover},
                type = ${operationCover.typeCover},
                recouvrementberge = ${operationCover.shoreCover},
                recouvrementintermediaire = ${operationCover.intermediateCover},
                recouvrementchenal = ${operationCover.channelCover}
            WHERE codequalitometre=${operationCover.qualitometerId}
              AND codeoperation=${operationCover.operationId}
              AND indice=${operationCover.id}
        """.executeUpdate())
  }

  /**
   * @inheritdoc
   */
  override def delete(qualitometerId: Double, operationId: Double, id: Double): Int = {
    // Returns 0 when no row matches the triple.
    database.withConnection(implicit connection =>
      SQL"""
            DELETE
            FROM qualitometres_operations_rec
            WHERE codequalitometre=$qualitometerId
              AND codeoperation=$operationId
              AND indice=$id
        """.executeUpdate())
  }
}
