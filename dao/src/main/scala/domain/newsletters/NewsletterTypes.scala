package domain.newsletters

// Types named only by the signatures of CmsNewslettersDao methods that nothing calls: empty classes.
class CmsModel
class Installation
class Maregraphe
class CmsModelInput
class CmsStationModel
class CmsObstacleModel
class CmsTideGaugeModel
class HydroValue
class HydroSeries
class NewsletterSeries
class DynamicInstallationMeasure
