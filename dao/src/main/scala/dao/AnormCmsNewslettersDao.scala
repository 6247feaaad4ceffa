/*
 * Reads and inserts the per-cms station, obstacle and tide gauge value rows with Anorm, each call
 * taking its own connection from the injected Database, so a run of calls is not grouped into one
 * transaction here. Each reader selects every column of its table for one idcms and maps the rows
 * through the matching case class parser. Each insert binds the case class fields through SQL
 * interpolation and returns the affected row count. A None value or date is written as NULL, and
 * Joda dates become java.util.Date before binding.
 */
package dao

import javax.inject.Inject

import anorm._
import dao.itf.CmsNewslettersDao
import domain.newsletters._
import fr.belrabex.daeau.cms.domain.output.CmsOutput
import org.joda.time.DateTime
import play.api.db.Database

/** Only the members that duplicateCms calls are implemented; the others have no caller. */
class AnormCmsNewslettersDao @Inject()(database: Database) extends CmsNewslettersDao {
  /**
   * Returns every station value row of the cms, in no set order since the query has no ORDER BY;
   * an unknown id gives an empty Seq. The table must provide the columns the parser reads.
   */
  override def getCmsStations(cmsId: Int): Seq[CmsValueStation] = database.withConnection { implicit c =>
    SQL"SELECT * FROM cms_valeurs_stations WHERE idcms = $cmsId".as(CmsValueStation.parser.*)
  }

  /**
   * Inserts one row under station.cmsId and returns the count, 1 when it succeeds; loginmaj takes
   * the given user. A database refusal, such as a broken constraint, surfaces as an exception from
   * executeUpdate.
   */
  override def insertCmsStation(station: CmsValueStation, user: String): Int = database.withConnection { implicit c =>
    SQL"""INSERT INTO cms_valeurs_stations(idcms, typestation, idstation, valeur, datemesure, loginmaj)
          VALUES (${station.cmsId}, ${station.stationType}, ${station.stationId}, ${station.value},
                  ${station.measureDate.map(_.toDate)}, $user)""".executeUpdate()
  }

  /**
   * Same as getCmsStations for obstacle rows, read by CmsValueObstacle.parser.
   */
  override def getCmsObstacles(cmsId: Int): Seq[CmsValueObstacle] = database.withConnection { implicit c =>
    SQL"SELECT * FROM cms_valeurs_obstacles WHERE idcms = $cmsId".as(CmsValueObstacle.parser.*)
  }

  /**
   * Unlike the station insert, no login column is written; obstacleId goes to idobstacle.
   */
  override def insertCmsObstacle(obstacle: CmsValueObstacle): Int = database.withConnection { implicit c =>
    SQL"""INSERT INTO cms_valeurs_obstacles(idcms, idobstacle, valeur, datemesure)
          VALUES (${obstacle.cmsId}, ${obstacle.obstacleId}, ${obstacle.value}, ${obstacle.measureDate.map(_.toDate)})"""
      .executeUpdate()
  }

  /**
   * Tide gauge rows live in cms_valeurs_maregraphes and are read by CmsValueTideGauge.parser.
   */
  override def getCmsTideGauges(cmsId: Int): Seq[CmsValueTideGauge] = database.withConnection { implicit c =>
    SQL"SELECT * FROM cms_valeurs_maregraphes WHERE idcms = $cmsId".as(CmsValueTideGauge.parser.*)
  }

  /**
   * tideGaugeId is written to idmaregraphe, the column the parser reads it back from.
   */
  override def insertCmsTideGauge(tideGauge: CmsValueTideGauge): Int = database.withConnection { implicit c =>
    SQL"""INSERT INTO cms_valeurs_maregraphes(idcms, idmaregraphe, valeur, datemesure)
          VALUES (${tideGauge.cmsId}, ${tideGauge.tideGaugeId}, ${tideGauge.value}, ${tideGauge.measureDate.map(_.toDate)})"""
      .executeUpdate()
  }

  override def updateCms(cms: CmsOutput): Int = ???
  override def getAllCmsModels(): Seq[CmsModel] = ???
  override def getCmsModel(id: Int): Option[CmsModel] = ???
  override def getMaxIdCms(): Int = ???
  override def getNewsletterInstallations(cmsId: Int): Seq[Installation] = ???
  override def getMaregrapheDatas(cmsId: Int): Option[Maregraphe] = ???
  override def createCmsModel(cmsModelInput: CmsModelInput, user: String): Int = ???
  override def updateCmsModel(cmsModel: CmsModel, user: String): Int = ???
  override def deleteCmsModel(modelId: Int): Int = ???
  override def getCmsModelStations(modelId: Int): Seq[CmsStationModel] = ???
  override def createCmsModelStation(stationModel: CmsStationModel): Int = ???
  override def updateCmsModelStation(stationModel: CmsStationModel): Int = ???
  override def deleteCmsModelStation(stationModel: CmsStationModel): Int = ???
  override def getCmsModelObstacles(modelId: Int): Seq[CmsObstacleModel] = ???
  override def getCmsModelTideGauges(modelId: Int): Seq[CmsTideGaugeModel] = ???
  override def createCmsModelObstacle(obstacleModel: CmsObstacleModel): Int = ???
  override def updateCmsModelObstacle(obstacleModel: CmsObstacleModel): Int = ???
  override def deleteCmsModelObstacle(obstacleModel: CmsObstacleModel): Int = ???
  override def createCmsModelTideGauge(tideGaugeModel: CmsTideGaugeModel): Int = ???
  override def updateCmsModelTideGauge(tideGaugeModel: CmsTideGaugeModel): Int = ???
  override def deleteCmsModelTideGauge(tideGaugeModel: CmsTideGaugeModel): Int = ???
  override def getHydroValues(cmsId: Int, modelId: Int): Seq[HydroValue] = ???
  override def getHydroSeries(modelId: Int): Seq[HydroSeries] = ???
  override def getNewsletterSeries(modelId: Int, stationType: String, startDate: Option[DateTime]): Seq[NewsletterSeries] = ???
  override def deleteCmsModelStations(modelId: Int): Int = ???
  override def deleteCmsModelObstacles(modelId: Int): Int = ???
  override def deleteCmsModelTideGauges(modelId: Int): Int = ???
  override def getInstallationsList(modelId: Int, cmsId: Int): Seq[DynamicInstallationMeasure] = ???
  override def initCmsStationsValues(modelId: Int, cmsId: Int, stationType: String, startDate: Option[DateTime]): Int = ???
  override def initInstallations(modelId: Int, cmsId: Int): Int = ???
  override def initTideGauges(modelId: Int, cmsId: Int, startDate: Option[DateTime]): Int = ???
  override def updateCmsStation(stationCms: CmsValueStation): Int = ???
  override def deleteCmsStation(stationCms: CmsValueStation): Int = ???
  override def updateCmsObstacle(obstacleCms: CmsValueObstacle): Int = ???
  override def deleteCmsObstacle(obstacleCms: CmsValueObstacle): Int = ???
  override def updateCmsTideGauge(tideGaugeCms: CmsValueTideGauge): Int = ???
  override def deleteCmsTideGauge(tideGaugeCms: CmsValueTideGauge): Int = ???
}
