/*
 * Declares how PointPrel records are read, looked up by type id, written and checked for existing
 * data, all keyed by station type and station id. Each operation comes in two forms: one takes no
 * connection, and a WC form runs on an implicit java.sql.Connection the caller supplies, so
 * several calls can share one connection.
 */
package fr.belrabex.daeau.station.links.pointprel

import java.sql.Connection

import com.google.inject.ImplementedBy

/**
 * Guice injects AnormPointPrelDao wherever a PointPrelDao is requested without an explicit
 * binding.
 */
@ImplementedBy(classOf[AnormPointPrelDao])
trait PointPrelDao {
  def getPoints(stationType: String, idStation: Int): Seq[PointPrel]

  def getPointsWC(stationType: String, idStation: Int)(implicit c: Connection): Seq[PointPrel]

  def getPoint(stationType: String, idStation: Int, typeId : Int): Option[PointPrel]

  def getPointWC(stationType: String, idStation: Int, typeId : Int)(implicit c: Connection): Option[PointPrel]

  /**
   * jobExecutionId defaults to None in both setPoints forms, so callers may omit it.
   */
  def setPoints(stationType: String, idStation: Int, points: Seq[PointPrel], user: String, jobExecutionId: Option[Long] = None): Int

  def setPointsWC(stationType: String, idStation: Int, points: Seq[PointPrel], user: String, jobExecutionId: Option[Long] = None)
                 (implicit c: Connection): Int

  def prelDataExists(stationType: String, idStation: Int, codepoint: Int): Boolean

  def prelDataExistsWC(stationType: String, idStation: Int, codepoint: Int)(implicit c: Connection): Boolean

  def getDefaultPoint(stationType: String, idStation: Int, typeId : Int): Option[PointPrel]

  def getDefaultPointWC(stationType: String, idStation: Int, typeId : Int)(implicit c: Connection): Option[PointPrel]
}
