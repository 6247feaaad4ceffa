/*
 * Loads, writes and deletes borehole records kept in inst_forages as an extension of installations
 * in aep_installations, together with eight kinds of linked rows handled by the injected link
 * DAOs. Each public method takes a connection or a transaction from the Play Database and hands it
 * to a matching WC method that takes an implicit Connection, so several operations can share one
 * transaction. Write methods return a sum of row counts: the forage statement plus whatever each
 * link DAO reports. An update is a delete followed by an insert, and the insert also rewrites the
 * links.
 */
package fr.belrabex.daeau.installation.anorms

import java.sql.Connection
import javax.inject.Inject

import anorm._
import fr.belrabex.daeau.installation.domain.{BoreholeLinks, BoreholeWithLinks}
import fr.belrabex.daeau.installation.itf.borehole.{BoreholeCommentDao, DrillingDao, InstallationBoreholeDao}
import fr.belrabex.daeau.installation.links.borehole.civilGen.BoreholeCivilEngDao
import fr.belrabex.daeau.installation.links.borehole.equipements.BoreholeEquipmentsDao
import fr.belrabex.daeau.installation.links.borehole.management.BoreholeManagementDao
import fr.belrabex.daeau.installation.model.borehole.InstallationBorehole
import fr.belrabex.daeau.station.links.aquifer.{StationAquifer, StationAquiferDao}
import fr.belrabex.daeau.station.links.casings.StationCasingDao
import fr.belrabex.daeau.station.links.lithology.StationLithologyDao
import fr.belrabex.daeau.station.links.usages.{StationUsageDao, Usage}
import fr.belrabex.utils.{AnormStationUtilDao, StationTypeUtil}
import play.api.db.Database

class AnormInstallationBoreholeDao  @Inject()(database: Database, stationAquiferDao: StationAquiferDao,
                                              stationUsageDao: StationUsageDao, stationCasingDao: StationCasingDao,
                                              stationLithologyDao: StationLithologyDao, boreholeCommentDao: BoreholeCommentDao,
                                              boreholeCivilEngDao: BoreholeCivilEngDao, boreholeManagementDao: BoreholeManagementDao,
                                              boreholeEquipmentsDao: BoreholeEquipmentsDao, drillingDao: DrillingDao) extends InstallationBoreholeDao {

  /**
   * A single read, so a plain connection is enough here.
   */
  override def get(id: Long): Option[InstallationBorehole] = database.withConnection{ implicit c =>
    getWC(id)
  }

  /**
   * All nine reads (the borehole and its eight link lists) run on the one connection of this
   * transaction.
   */
  override def getWithLinks(id: Long): Option[BoreholeWithLinks] = database.withTransaction { implicit c =>
    getWithLinksWC(id)
  }

  override def getWithLinksWC(id: Long)(implicit c: Connection): Option[BoreholeWithLinks] =
    // None when no installation matches the id; the links are only queried once the borehole has
    // been found.
    getWC(id).map{ borehole => getBoreholeWithLinks(borehole)}

  /**
   * Every link list is wrapped in Some, even when it is empty. If this result is later passed to
   * updateLinksWC, all eight link kinds are rewritten, because that method skips only the ones
   * that are None.
   */
  private def getBoreholeWithLinks(borehole: InstallationBorehole)(implicit c: Connection) : BoreholeWithLinks =
    BoreholeWithLinks(
      borehole,
      BoreholeLinks(borehole.id, Some(stationLithologyDao.getLithologiesWC(StationTypeUtil.BOREHOLE, borehole.id)),
        Some(stationCasingDao.getCasingsWC(StationTypeUtil.BOREHOLE, borehole.id)),
        Some(stationAquiferDao.getStationAquifersWC(StationTypeUtil.BOREHOLE, borehole.id)),
        Some(boreholeCommentDao.get(borehole.id)),
        Some(drillingDao.get(borehole.id)),
        Some(boreholeManagementDao.getBoreholeManagementsWC(borehole.id)),
        Some(boreholeCivilEngDao.getBoreholeCivilEngsWC(borehole.id)),
        Some(boreholeEquipmentsDao.getBoreholeEquipmentsWC(borehole.id))
      )
    )

  /**
   * Reads inst_forages alone, with no join. Only installations that have a forage row appear here,
   * unlike getWC.
   */
  override def getAll(): Seq[InstallationBorehole] = database.withConnection{ implicit c =>
    SQL"select * from inst_forages"
      .as(InstallationBorehole.parser.*)
  }

  /**
   * The left join starts from aep_installations, so an installation with no inst_forages row still
   * returns one row, with null forage columns. singleOpt gives None for zero rows and fails if the
   * join returns more than one.
   */
  override def getWC(id: Long)(implicit c: Connection): Option[InstallationBorehole] =
    SQL"""select inst.codeinstallation, codenature, isolationeausup, isolationsupaverifier, nappesnonisolees,
                        nappesisolees, isolationaverifier, commentaireisolation, nappeaccompagnement, codebassinversant, debitheure, debitannee,
                        cimentationtubage, typepompe, zrepere, commentairerepere, numeroarreteprefectoral, datearreteprefectoral,
                        dateservice, debitheureautorise, volumeannuelautorise, exploitant, unitegestion, unitedistribution, modegisement, profondeur,
                        geologiesurface, profpompe, debitsoufflageforation, presencetropplein, cotetropplein, dureevaliditearrete, ouvragegravitaire,
                        volumejourautorise, volumepartage, tempsfonctionnement, debitPrelevableEssai
                  from aep_installations as inst
                    left join inst_forages as forages on (inst.codeinstallation = forages.codeinstallation)
                        where inst.codeinstallation = $id"""
      .as(InstallationBorehole.parser.singleOpt)

  /**
   * The forage row and its links are inserted in one transaction, so a failing link write also
   * rolls back the row.
   */
  override def insert(borehole: BoreholeWithLinks): Int = database.withTransaction { implicit c =>
    insertWC(borehole)
  }

  /**
   * The column list and the VALUES list must stay in the same order. The optional dates are
   * converted with toDate before binding. Worked count: the insert gives 1, lithology gives 3,
   * casings give 2 and the other links are None, so the result is 1 + 3 + 2 = 6.
   */
  override def insertWC(borehole: BoreholeWithLinks)(implicit c: Connection): Int = {
    SQL"""INSERT INTO inst_forages (codeinstallation, codenature, isolationeausup, isolationsupaverifier, nappesnonisolees,
           nappesisolees, isolationaverifier, commentaireisolation, nappeaccompagnement, codebassinversant, debitheure, debitannee,
           cimentationtubage, typepompe, zrepere, commentairerepere, numeroarreteprefectoral, datearreteprefectoral,
           dateservice, debitheureautorise, volumeannuelautorise, exploitant, unitegestion, unitedistribution, modegisement, profondeur,
           geologiesurface, profpompe,debitsoufflageforation, presencetropplein, cotetropplein, dureevaliditearrete, ouvragegravitaire,
           volumejourautorise, volumepartage, tempsfonctionnement, debitPrelevableEssai)
        VALUES (
           ${borehole.id},
           ${borehole.nature},
           ${borehole.superficialWaterIsolation},
           ${borehole.supIsolationToVerify},
           ${borehole.nonIsolatedWaterTables},
           ${borehole.isolatedWaterTables},
           ${borehole.isolationToVerify},
           ${borehole.isolationComment},
           ${borehole.waterTableAccompaniment},
           ${borehole.watershed},
           ${borehole.hourWaterFlow},
           ${borehole.yearWaterFlow},
           ${borehole.cementationTubing},
           ${borehole.pumpType},
           ${borehole.zReferenceMark},
           ${borehole.referenceMarkComment},
           ${borehole.arrestCode},
           ${borehole.arrestDate.map(_.toDate)},
           ${borehole.serviceDate.map(_.toDate)},
           ${borehole.allowedHourWaterFlow},
           ${borehole.allowedYearWaterVolume},
           ${borehole.operator},
           ${borehole.managementUnit},
           ${borehole.distributionUnit},
           ${borehole.fieldMode},
           ${borehole.depth},
           ${borehole.surfaceGeology},
           ${borehole.pumpDepth},
           ${borehole.drillingBlowRate},
           ${borehole.overflowPresence},
           ${borehole.overflowRating},
           ${borehole.arrestValidityDuration},
           ${borehole.gravitationalStation},
           ${borehole.dayVolumeAllowed},
           ${borehole.sharedVolumeCapture},
           ${borehole.operatingDayTime},
           ${borehole.withdrawnFlowTest}
        )""".executeUpdate() + updateLinksWC(borehole.getLinks)
  }

  /**
   * Needs a defined id, since id.get is called to stamp the installation's update date with the
   * user. The stamp runs after the insert, inside the same transaction.
   */
  override def insert(borehole: BoreholeWithLinks, user: String): Int = database.withTransaction { implicit c =>
    val result = insertWC(borehole)
    AnormStationUtilDao.setInstallationUpdateDate(borehole.id.get, user)
    result
  }

  /**
   * Replaces the borehole by deleting its inst_forages row and inserting it again on the same
   * connection. The count adds up the deleted row, the inserted row and the link rows the link
   * DAOs report (insertWC rewrites the links).
   */
  override def updateWC(borehole: BoreholeWithLinks)(implicit c: Connection): Int =
    // When the borehole had no forage row, the delete counts 0, so the result is 0 + 1 plus the
    // link counts.
    deleteBoreholeWC(borehole.id.get) + insertWC(borehole)

  /**
   * The transaction keeps the delete and the insert together: if the insert fails, the deleted row
   * is restored.
   */
  override def update(borehole: BoreholeWithLinks): Int = database.withTransaction { implicit c =>
    updateWC(borehole)
  }

  /**
   * Same as update, then it stamps the installation update date for the user in the same
   * transaction. It needs a defined id.
   */
  override def update(borehole: BoreholeWithLinks, user: String): Int = database.withTransaction { implicit c =>
    val result = updateWC(borehole)
    AnormStationUtilDao.setInstallationUpdateDate(borehole.id.get, user)
    result
  }

  /**
   * Rewrites only the link tables and leaves the inst_forages row untouched.
   */
  override def updateLinks(borehole: BoreholeLinks): Int = database.withTransaction { implicit c =>
    updateLinksWC(borehole)
  }

  /**
   * flatten drops the link kinds that are None, so those are not touched at all. The result adds
   * up the counts of the link kinds that were called, and it is 0 when every link kind is None.
   * All calls are keyed by idStation.
   */
  override def updateLinksWC(borehole: BoreholeLinks)(implicit c: Connection): Int =
    Seq(borehole.link_lithology.map(links => stationLithologyDao.setLithologiesWC(StationTypeUtil.BOREHOLE, borehole.idStation, links)),
      borehole.link_casings.map(links => stationCasingDao.setCasingsWC(StationTypeUtil.BOREHOLE, borehole.idStation, links)),
      borehole.link_aquifers.map(links => stationAquiferDao.setStationAquifersWC(StationTypeUtil.BOREHOLE, borehole.idStation, links)),
      borehole.link_boreholeComments.map(links => boreholeCommentDao.updateAllWC(borehole.idStation, links)),
      borehole.link_drillings.map(links => drillingDao.updateAllWC(borehole.idStation, links)),
      borehole.link_civilEngs.map(links => boreholeCivilEngDao.updateBoreholeCivilEngsWC(borehole.idStation, links)),
      borehole.link_managements.map(links => boreholeManagementDao.updateBoreholeManagementsWC(borehole.idStation, links)),
      borehole.link_equipments.map(links => boreholeEquipmentsDao.updateBoreholeEquipmentsWC(borehole.idStation, links))
    ).flatten.sum

  /**
   * Runs on a plain connection rather than a transaction, unlike insert and update.
   */
  override def delete(id: Long): Int = database.withConnection { implicit c =>
    deleteWC(id)
  }

  /**
   * Removes the forage row and then calls all eight link setters with an empty Seq, whatever links
   * exist. The aep_installations row is not deleted here. The result is 0 or 1 for the forage row
   * plus each link DAO's reported count.
   */
  override def deleteWC(installationId: Long)(implicit c: Connection): Int =
    deleteBoreholeWC(installationId) +
    Seq(stationLithologyDao.setLithologiesWC(StationTypeUtil.BOREHOLE, installationId, Seq()),
      stationCasingDao.setCasingsWC(StationTypeUtil.BOREHOLE, installationId, Seq()),
      stationAquiferDao.setStationAquifersWC(StationTypeUtil.BOREHOLE, installationId, Seq()),
      boreholeCommentDao.updateAllWC(installationId, Seq()),
      drillingDao.updateAllWC(installationId, Seq()),
      boreholeCivilEngDao.updateBoreholeCivilEngsWC(installationId, Seq()),
      boreholeManagementDao.updateBoreholeManagementsWC(installationId, Seq()),
      boreholeEquipmentsDao.updateBoreholeEquipmentsWC(installationId, Seq())
    ).sum

  /**
   * Gives the number of inst_forages rows removed, which is 0 when the installation has no forage
   * row.
   */
  override def deleteBoreholeWC(installationId: Long)(implicit c: Connection): Int = {
    SQL"DELETE FROM inst_forages WHERE codeinstallation = $installationId"
      .executeUpdate()
  }

  /**
   * Returns the aquifer links of every station of the BOREHOLE type, not those of one borehole.
   */
  override def getAllBoreholeAquifers(): Seq[StationAquifer] =
    stationAquiferDao.getAll(StationTypeUtil.BOREHOLE)

  /**
   * Usages are read under StationTypeUtil.INSTALLATION, not BOREHOLE.
   */
  override def getAllBoreholeUsages(): Seq[Usage] =
    stationUsageDao.getAll(StationTypeUtil.INSTALLATION)

}
