/*
 * Stores and reads OperationSample rows in the qualitometres_operations_prelevements table through
 * Anorm SQL interpolation, which binds each interpolated value as a statement parameter. Both
 * reads run the query and build every returned row with OperationSample.parser. The three writes
 * return the affected row count. Rows are identified by the triple of qualitometer code, operation
 * code and indice. create picks the indice itself; update and delete match on all three parts.
 */
package fr.belrabex.daeau.quality.anorms.hydrobio

import javax.inject.Inject

import anorm.SqlParser._
import anorm._
import fr.belrabex.daeau.quality.itf.hydrobio.OperationSampleDao
import fr.belrabex.daeau.quality.model.hydrobio.OperationSample
import play.api.db.Database

/**
 * Each method borrows its own pooled connection through withConnection (withTransaction for create)
 * and releases it when the block ends. No state is shared between calls.
 */
class AnormOperationSampleDao @Inject() (implicit database: Database) extends OperationSampleDao {
  /**
   * Returns every sample of one qualitometer across all its operations. The * parser accepts zero
   * or more rows, so an unknown qualitometer gives an empty Seq rather than an error. A row the
   * parser cannot read makes the whole call throw.
   */
  override def getAllQualitometer(qualitometerId: Double):Seq[OperationSample] = database.withConnection { implicit c =>
    SQL"""
            SELECT *
            FROM qualitometres_operations_prelevements
            WHERE codequalitometre=$qualitometerId
        """.as(OperationSample.parser.*)
  }

  /**
   * Same as getAllQualitometer, narrowed to a single operation by adding codeoperation to the
   * filter. This gives the samples of one qualitometer and operation pair.
   */
  override def getAllOperation(qualitometerId: Double, operationId: Double):Seq[OperationSample] = database.withConnection { implicit c =>
    SQL"""
            SELECT *
            FROM qualitometres_operations_prelevements
            WHERE codequalitometre=$qualitometerId
              AND codeoperation=$operationId
        """.as(OperationSample.parser.*)
  }

  /**
   * Returns the inserted row count, not the new index, so callers cannot learn the index from this
   * call. The index comes from a separate query run before the insert in the same transaction, the
   * table locked until it commits. For example, a largest indice of 41 gives 42, and an empty table
   * gives 1.
   */
  override def create(operationSample: OperationSample):Int = database.withTransaction { implicit c =>
    // next free index across the whole table
    SQL"LOCK TABLE qualitometres_operations_prelevements IN SHARE ROW EXCLUSIVE MODE".execute()
    // coalesce turns the NULL max of an empty table into 0, so the query always yields exactly one
    // non-null row and single does not throw. The indice is computed over the whole table, not per
    // qualitometer or operation. For example, rows with indice 3 and 7 under different operations
    // give 8.
    val id:Double = SQL"SELECT coalesce(max(indice), 0) + 1 FROM qualitometres_operations_prelevements".as(scalar[Double].single)
    // The computed $id is bound as indice, and any id already set on operationSample is ignored.
    // If the insert throws, the transaction rolls back and the lock is released with it. A
    // successful insert of the single VALUES row reports 1.
    SQL"""
            INSERT INTO qualitometres_operations_prelevements(
                codequalitometre,
                codeoperation,
                indice,
                codeprelevement,
                phase,
                codesubstrat,
                codesubstratsecondaire,
                classevitesse,
                hauteureau,
                distanceberge,
                largeur,
                surface,
                volume,
                profondeur,
                zoneverticale,
                colmatage,
                classecolmatage,
                materiel,
                vegetation,
                commentaires,
                diatomees,
                faciessecondaire,
                groupeprelevement,
                vitesse,
                ombrage,
                typecolmatage,
                lame,
                nbsupports,
                stabilite
            ) VALUES (
                ${operationSample.qualitometerId},
                ${operationSample.operationId},
                $id,
                ${operationSample.sampleCode},
                ${operationSample.phase},
                ${operationSample.substrateCode},
                ${operationSample.secondSubstrateCode},
                ${operationSample.speedClass},
                ${operationSample.waterHeight},
                ${operationSample.distanceShore},
                ${operationSample.width},
                ${operationSample.area},
                ${operationSample.volume},
                ${operationSample.depth},
                ${operationSample.verticalZone},
                ${operationSample.sealing},
                ${operationSample.sealingClass},
                ${operationSample.material},
                ${operationSample.vegetation},
                ${operationSample.comment},
                ${operationSample.diatoms},
                ${operationSample.secondaryFacies},
                ${operationSample.sampleGroup},
                ${operationSample.speed},
                ${operationSample.shade},
                ${operationSample.sealingType},
                ${operationSample.blade},
                ${operationSample.nbSupports},
                ${operationSample.stability}
            )
        """.executeUpdate()
  }

  /**
   * Overwrites every descriptive column of the row matched by the qualitometer, operation and
   * operationSample.id triple. The three key columns themselves are never changed, so a sample
   * cannot be moved to another operation this way. The call returns 0 when no row matches and
   * creates nothing.
   */
  override def update(operationSample: OperationSample):Int = database.withConnection { implicit c =>
    SQL"""
            UPDATE qualitometres_operations_prelevements
            SET codeprelevement = ${operationSample.sampleCode},
                phase = ${operationSample.phase},
                codesubstrat = ${operationSample.substrateCode},
                codesubstratsecondaire = ${operationSample.secondSubstrateCode},
                classevitesse = ${operationSample.speedClass},
                hauteureau = ${operationSample.waterHeight},
                distanceberge = ${operationSample.distanceShore},
                largeur = ${operationSample.width},
                surface = ${operationSample.area},
                volume = ${operationSample.volume},
                profondeur = ${operationSample.depth},
                zoneverticale = ${operationSample.verticalZone},
                colmatage = ${operationSample.sealing},
                classecolmatage = ${operationSample.sealingClass},
                materiel = ${operationSample.material},
                vegetation = ${operationSample.vegetation},
                commentaires = ${operationSample.comment},
                diatomees = ${operationSample.diatoms},
                faciessecondaire = ${operationSample.secondaryFacies},
                groupeprelevement = ${operationSample.sampleGroup},
                vitesse = ${operationSample.speed},
                ombrage = ${operationSample.shade},
                typecolmatage = ${operationSample.sealingType},
                lame = ${operationSample.blade},
                nbsupports = ${operationSample.nbSupports},
                stabilite = ${operationSample.stability}
            WHERE codequalitometre=${operationSample.qualitometerId}
              AND codeoperation=${operationSample.operationId}
              AND indice=${operationSample.id}
        """.executeUpdate()
  }

  /**
   * Returns 0 when no row matches the triple. create recomputes max(indice) on each call, so
   * deleting the row with the largest indice lets the next create reuse that number. For example,
   * deleting indice 42 when it is the largest makes the next create produce 42 again.
   */
  override def delete(qualitometerId: Double, operationId: Double, id: Double):Int = database.withConnection { implicit c =>
    SQL"""
            DELETE
            FROM qualitometres_operations_prelevements
            WHERE codequalitometre=$qualitometerId
              AND codeoperation=$operationId
              AND indice=$id
        """.executeUpdate()
  }
}
