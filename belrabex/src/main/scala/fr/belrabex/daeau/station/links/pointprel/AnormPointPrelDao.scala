/*
 * Reads and writes sampling-point rows for hydrometry, piezometry and pluviometry stations through
 * Anorm, choosing the table from the station type. Each operation comes in a pair. The plain
 * method opens a connection, or a transaction for writes, from the injected Database and delegates
 * to its WC variant. The WC variant runs on a caller-supplied Connection, so several calls can
 * share one. Writes upsert against the rows already stored for the station. Existence checks look
 * in the matching chronicle table, and quality stations go to an analyses table instead.
 */
package fr.belrabex.daeau.station.links.pointprel

import java.sql.Connection

import anorm._
import fr.belrabex.utils.StationTypeUtil._
import javax.inject.Inject
import org.joda.time.DateTime
import play.api.db.Database

class AnormPointPrelDao @Inject() (implicit database: Database) extends PointPrelDao {

  /**
   * Maps a station type to its points table. Any other type, quality included, throws, so every
   * points method fails for it.
   */
  private def getSpecific(stationType: String) = {
    StationType(stationType) match {
      case HYDROMETRY => "stations_hydro_points"
      case PIEZOMETRY => "piezometres_points"
      case PLUVIOMETRY => "pluviometres_points"
      case _ => throw new Exception("Unhandled stationType : " + stationType)
    }
  }

  override def getPoints(stationType: String, idStation: Int): Seq[PointPrel] =
    database.withConnection { implicit connection => getPointsWC(stationType, idStation) }

  override def getPointsWC(stationType: String, idStation: Int)(implicit c: Connection): Seq[PointPrel] = {
    val table = getSpecific(stationType)
    // #$ splices the table name into the SQL text as is, while $idStation is bound as a parameter.
    // The spliced name can only be one of the fixed values above.
    SQL"select * from #$table where codestation = $idStation".as(PointPrel.parser.*)
  }

  override def getPoint(stationType: String, idStation: Int, typeId : Int): Option[PointPrel] =
    database.withConnection { implicit connection => getPointWC(stationType, idStation, typeId)}

  override def getPointWC(stationType: String, idStation: Int, typeId : Int)(implicit c: Connection): Option[PointPrel] = {
    val table = getSpecific(stationType)
    // singleOpt gives None when no row matches and throws if more than one does.
    SQL"select * from #$table where codestation = $idStation and typeid = $typeId".as(PointPrel.parser.singleOpt)
  }

  override def setPoints(stationType: String, idStation: Int, points: Seq[PointPrel], user: String, jobExecutionId: Option[Long] = None): Int = {
    // The transaction makes all upserts for the station commit or roll back together.
    database.withTransaction { implicit c => setPointsWC(stationType, idStation, points, user, jobExecutionId) }
  }

  override def setPointsWC(stationType: String, idStation: Int, points: Seq[PointPrel], user: String, jobExecutionId: Option[Long] = None)(implicit c: Connection): Int = {
    val table = getSpecific(stationType)
    // Stored rows are read once, before the loop. A point counts as existing when its (point,
    // typeId) pair matches a stored row of this station. Two new input points with the same pair
    // therefore both go to INSERT.
    val previous = getPointsWC(stationType, idStation)
    // Sums the affected-row counts of all statements. For example, two updates and one insert
    // return 3.
    points.map(point => {
      if (previous.exists(p => p.point == point.point && p.typeId == point.typeId)) {
        SQL"""
                     UPDATE #$table SET
                     identifiant=${point.code},
                     nom=${point.name},
                     datedebut=${point.startDate.map(_.toDate)},
                     datefin=${point.endDate.map(_.toDate)},
                     x=${point.x},
                     y=${point.y},
                     z=${point.z},
                     typeprojection=${point.projection},
                     commentaire=${point.comment},
                     typepoint=${point.typePoint},
                     loginmaj=$user,
                     datemaj=${new DateTime().toDate},
                     jobexecutionid=$jobExecutionId
                     where codepoint = ${point.point} and codestation = $idStation and typeid = ${point.typeId}
                   """.executeUpdate()
      }
      else {
        SQL"""INSERT INTO #$table (codestation,codepoint,typeid,identifiant,nom,datedebut,datefin,x,y,z,typeprojection,commentaire,typepoint,loginmaj,datemaj,jobexecutionid)
                 VALUES (
                    $idStation,
                    ${point.point},
                    ${point.typeId},
                    ${point.code},
                    ${point.name},
                    ${point.startDate.map(_.toDate)},
                    ${point.endDate.map(_.toDate)},
                    ${point.x},
                    ${point.y},
                    ${point.z},
                    ${point.projection},
                    ${point.comment},
                    ${point.typePoint},
                    $user,
                    ${new DateTime().toDate},
                    $jobExecutionId
                 )""".executeUpdate()
      }
    }).sum

  }

  /**
   * Returns the chronicle table and the name of its station column, because that column is named
   * differently in each table.
   */
  private def getSpecificChronic(stationType: String) = {
    StationType(stationType) match {
      case HYDROMETRY => ("chroniques_hydro", "codestation")
      case PIEZOMETRY => ("chroniques_brutes", "codepiezometre")
      case PLUVIOMETRY => ("chroniques_pluvio", "codepluviometre")
      case _ => throw new Exception("Unhandled stationType : " + stationType)
    }
  }

  override def prelDataExists(stationType: String, idStation: Int, codepoint: Int): Boolean = {
    database.withConnection { implicit connection => prelDataExistsWC(stationType, idStation, codepoint) }
  }

  override def prelDataExistsWC(stationType: String, idStation: Int, codepoint: Int)(implicit c: Connection): Boolean = {
    StationType(stationType) match {
      case QUALITY =>
        // codelieu is compared with a string, so codepoint is converted with toString.
        // contains(true) turns a missing row into false.
        SQL"select true from chroniques_analyses where codequalitometre = $idStation and codelieu = ${codepoint.toString} limit 1"
          .as(SqlParser.scalar[Boolean].singleOpt)
          .contains(true)
      case _ =>
        val (table, code) = getSpecificChronic(stationType)
        // Both the table and the column name are spliced as literal SQL text. Only the station id
        // and codepoint are bound as parameters.
        SQL"select true from #$table where #$code = $idStation and codepoint = $codepoint limit 1"
          .as(SqlParser.scalar[Boolean].singleOpt)
          .contains(true)
    }
  }

  override def getDefaultPoint(stationType: String, idStation: Int, typeId: Int) : Option[PointPrel] = {
    database.withConnection{ implicit connection => getDefaultPointWC(stationType, idStation, typeId)}
  }

  override def getDefaultPointWC(stationType: String, idStation: Int, typeId: Int)(implicit c: Connection) : Option[PointPrel] = {
    val table = getSpecific(stationType)
    // The default point is the one with the lowest codepoint for the type. For example, with
    // codepoints 5 and 3 it returns point 3.
    SQL"select * from #$table where codestation = $idStation and typeid = $typeId order by codepoint limit 1"
      .as(PointPrel.parser.singleOpt)
  }
}
