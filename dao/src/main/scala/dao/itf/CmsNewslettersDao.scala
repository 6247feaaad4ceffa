package dao.itf

import com.google.inject.ImplementedBy
import dao.AnormCmsNewslettersDao
import domain.newsletters._
import fr.belrabex.daeau.cms.domain.output.CmsOutput
import org.joda.time.DateTime

/**
 * Guice injects AnormCmsNewslettersDao wherever this trait is requested, unless a module binds
 * another implementation.
 */
@ImplementedBy(classOf[AnormCmsNewslettersDao])
trait CmsNewslettersDao {
  def updateCms (cms: CmsOutput): Int

  def getAllCmsModels(): Seq[CmsModel]

  /**
    * Récupère un modèle de cms * newsletter grâce à son id
    * @param id
    * @return Option[CmsModel]
    */
  def getCmsModel(id: Int): Option[CmsModel]

  /**
    * Récupère l'id max de la table NEWSLETTER_CMS
    * @return Int idMax
    */
  def getMaxIdCms(): Int

  /**
    * Récupère la liste des stations de la newsletter 'cmsId'
    * @param cmsId l'id de la newsletter
    * @return Seq[Installation] la liste des stations de la newsletter
    */
  def getNewsletterInstallations(cmsId: Int): Seq[Installation]

  /**
    * Récupère les données du maregraphe
    * @param cmsId l'id de la newsletter
    * @return le liste des marées
    */
  def getMaregrapheDatas(cmsId: Int): Option[Maregraphe]

  def createCmsModel(cmsModelInput: CmsModelInput, user: String): Int

  def updateCmsModel(cmsModel: CmsModel, user: String): Int

  def deleteCmsModel(modelId: Int): Int

  def getCmsModelStations(modelId: Int): Seq[CmsStationModel]

  def createCmsModelStation(stationModel: CmsStationModel): Int

  def updateCmsModelStation(stationModel: CmsStationModel): Int

  def deleteCmsModelStation(stationModel: CmsStationModel): Int

  def getCmsModelObstacles(modelId: Int): Seq[CmsObstacleModel]

  def getCmsModelTideGauges(modelId: Int): Seq[CmsTideGaugeModel]

  def createCmsModelObstacle(obstacleModel: CmsObstacleModel): Int

  def updateCmsModelObstacle(obstacleModel: CmsObstacleModel): Int

  def deleteCmsModelObstacle(obstacleModel: CmsObstacleModel): Int

  def createCmsModelTideGauge(tideGaugeModel: CmsTideGaugeModel): Int

  def updateCmsModelTideGauge(tideGaugeModel: CmsTideGaugeModel): Int

  def deleteCmsModelTideGauge(tideGaugeModel: CmsTideGaugeModel): Int

  def getHydroValues(cmsId: Int, modelId: Int): Seq[HydroValue]

  def getHydroSeries(modelId: Int): Seq[HydroSeries]

  def getNewsletterSeries(modelId: Int, stationType: String, startDate: Option[DateTime] = None): Seq[NewsletterSeries]

  def deleteCmsModelStations(modelId: Int): Int

  def deleteCmsModelObstacles(modelId: Int): Int

  def deleteCmsModelTideGauges(modelId: Int): Int

  def getInstallationsList(modelId: Int, cmsId: Int): Seq[DynamicInstallationMeasure]

  def initCmsStationsValues(modelId: Int, cmsId: Int, stationType: String, startDate: Option[DateTime] = None): Int

  def initInstallations(modelId: Int, cmsId: Int): Int

  def initTideGauges(modelId: Int, cmsId: Int, startDate: Option[DateTime] = None): Int

  /**
   * duplicateCms reads stations, obstacles and tide gauges through these getters and writes each
   * row back through the matching insert with cmsId replaced.
   */
  def getCmsStations(cmsId: Int): Seq[CmsValueStation]

  /**
   * Unlike the obstacle and tide gauge inserts, this one takes a user; duplicateCms passes
   * "duplicate".
   */
  def insertCmsStation(station: CmsValueStation, user: String): Int

  def getCmsObstacles(cmsId: Int): Seq[CmsValueObstacle]

  def insertCmsObstacle(obstacle: CmsValueObstacle): Int

  def getCmsTideGauges(cmsId: Int): Seq[CmsValueTideGauge]

  def insertCmsTideGauge(tideGauge: CmsValueTideGauge): Int

  def updateCmsStation(stationCms: CmsValueStation): Int

  def deleteCmsStation(stationCms: CmsValueStation): Int

  def updateCmsObstacle(obstacleCms: CmsValueObstacle): Int

  def deleteCmsObstacle(obstacleCms: CmsValueObstacle): Int

  def updateCmsTideGauge(tideGaugeCms: CmsValueTideGauge): Int

  def deleteCmsTideGauge(tideGaugeCms: CmsValueTideGauge): Int

}
