/*
 * Builds SQL filter fragments from a QualityFilter for three query shapes, centred on operations
 * (alias qpo), samples (alias p) and analyses (alias cha), and turns analyses into display records
 * coloured against parameter thresholds. Each filter builder returns (wheres, joins, otherTables):
 * wheres is a run of conditions that each start with " and", so the caller must append it after an
 * existing where clause. The builders first collect every condition and only then scan the
 * finished where string for table aliases to decide which extra joins to add. The pretty
 * converters look up a threshold per analysis and call getAnalysisThresholdValue to pick the
 * colour, the threshold rank and the threshold value.
 */
package fr.belrabex.daeau.quality.utils

import fr.belrabex.daeau.quality.chronicAnalysis.{AnalysisLight, PrettyAnalysis, PrettyAnalysisLight, QualityAnalysis, QualityFilter}
import fr.belrabex.daeau.quality.threshold.ParameterThreshold
import fr.belrabex.utils.{DateUtil, QualityUtil, StringUtil}

object QualityFilterUtil {
  /**
   * Doubles each single quote so a value placed between '...' stays one SQL literal; for example
   * O'Brien becomes O''Brien. String.valueOf turns a null into the text "null".
   */
  private def escapeLiteral(value: Any): String = String.valueOf(value).replace("'", "''")

  /**
   * Expects the caller's query to expose qpo; prelevements is always left-joined as p because the
   * hydrobio condition below needs it. otherTables is either empty or ends with a comma, so the
   * caller places it in its from list ahead of another table.
   */
  def getOperationFilters(filter: QualityFilter) : (String, String, String) = {
    var wheres = ""
    var joins = "left join prelevements p on qpo.codequalitometre = p.codequalitometre and qpo.codeoperation = p.codeoperation"
    var otherTables = ""

    // An absent hydrobio counts as false. True keeps rows whose left join found no sample; false
    // keeps only rows with a matching sample.
    if(filter.hydrobio.getOrElse(false)) {
      wheres = wheres + " and p.numprelevement is null"
    } else {
      wheres = wheres + " and p.numprelevement is not null"
    }

    // The start bound is moved to midnight, so the whole first day is included.
    for(start <- filter.startDate) {
      wheres = wheres + " and qpo.datedebut >= " + DateUtil.getPostgreDate(start.withTimeAtStartOfDay)
    }

    for(end <- filter.endDate) {
      wheres = wheres + " and qpo.datedebut <= " + DateUtil.getPostgreDate(DateUtil.setMaxDay(end))
    }

    // Some(empty list) adds "1=0" so an explicit empty selection matches nothing, while None adds
    // no condition at all; the other list filters below follow the same rule.
    for(ids <- filter.stations) {
      if(ids.isEmpty)
        wheres = wheres + " and 1=0"
      else
        wheres = wheres + " and qpo.codequalitometre in (" + StringUtil.inList(ids) + ")"
    }

    for(ops <- filter.operations) {
      if(ops.isEmpty)
        wheres = wheres + " and 1=0"
      else
        wheres = wheres + " and qpo.codeoperation in (" + StringUtil.inList(ops) + ")"
    }

    for(producers <- filter.producers) {
      if(producers.isEmpty)
        wheres = wheres + " and 1=0"
      else
        wheres = wheres + " and qpo.codeproducteur in (" + StringUtil.inList(producers) + ")"
    }

    for(sampler <- filter.samplers) {
      if(sampler.isEmpty)
        wheres = wheres + " and 1=0"
      else
        wheres = wheres + " and qpo.codepreleveur in (" + StringUtil.inList(sampler) + ")"
    }

    for(q <- filter.qualification) {
      wheres = wheres + " and qpo.qualification = '" + escapeLiteral(q) + "'"
    }

    for(s <- filter.status) {
      // A null status is read as '1', so filtering on '1' also keeps rows with no status.
      wheres = wheres + " and coalesce(qpo.statut, '1') = '" + escapeLiteral(s) + "'"
    }

    for(support <- filter.support) {
      wheres = wheres + " and qpo.supportbiologique=" + support
    }

    for(method <- filter.method) {
      wheres = wheres + " and qpo.protocolebiologique = '" + escapeLiteral(method) + "'"
    }

    for(point <- filter.point) {
      wheres = wheres + " and qp.identifiant = '" + escapeLiteral(point) + "'"
    }

    for(network <- filter.network) {
      wheres = wheres + " and lqr.codereseau = " + network
    }

    for (network <- filter.operationNetwork) {
      wheres = wheres + " and qpor.codesandrereseau = '" + escapeLiteral(network) + "'"
    }

    // Applies only when both campaign and user are set; campaign alone is ignored here. Rows are
    // limited to sites of that campaign with typestation 3, and to a user who is admin, last
    // updated the campaign, or is its contributor.
    if(filter.campaign.isDefined && filter.user.isDefined) {
      wheres = wheres + " and cpn_sites.codecampagne = " + filter.campaign.get
      wheres = wheres + " and cpn_sites.codesite = qpo.codequalitometre and cpn_sites.typestation = 3"
      wheres = wheres + " and usr.login = '" + escapeLiteral(filter.user.get) + "' " +
        "and (usr.isadmin = '1' or cpn.loginmaj = '" + escapeLiteral(filter.user.get) + "' or cpn.codeintervenant = usr.codeintervenant::varchar)"
      joins = joins + " left join campagnes_sites cpn_sites on cpn_sites.codecampagne = qpo.codecampagne"
      joins = joins + " left join campagnes cpn on cpn.codecampagne = cpn_sites.codecampagne and cpn.codecampagne = qpo.codecampagne"
      // usr is not joined, so it goes to otherTables as a from-list entry with a trailing comma;
      // its link to the rows comes only from the where conditions above.
      otherTables = otherTables + "utilisateurs usr,"
    }
    if(filter.jobId.isDefined) {
      wheres = wheres + " and je.job_id = " + filter.jobId.get
    }
    if(filter.jobExecutionId.isDefined) {
      wheres = wheres + " and je.id = " + filter.jobExecutionId.get
    }

    // Joins are added only after every condition is built, by matching the alias with a leading
    // space. " qp." does not match " qpo." because the character after qp differs, so qpo
    // conditions alone never pull in this join.
    if(wheres contains " qp.") joins = joins + " left join qualitometres_points qp on qpo.codequalitometre = qp.codequalitometre"
    if(wheres contains " lqr.") joins = joins + " left join lien_qualito_reseaux lqr on qpo.codequalitometre = lqr.codequalitometre"
    if(wheres contains " qpor.") joins = joins + " left join qualitometres_points_operations_reseaux qpor " +
      "on qpo.codequalitometre = qpor.codequalitometre and qpo.codeoperation = qpor.codeoperation"
    // Selecting only id and job_id keeps the joined subquery narrow; it is added only when a jobId
    // or jobExecutionId condition wrote " je." above.
    if(wheres contains " je.") joins = joins + " left join (select id, job_id from jobs_execution) je on je.id = qpo.jobexecutionid"
    (wheres, joins, otherTables)
  }

  /**
   * Same scheme as getOperationFilters, but p is the main alias and qpo is left-joined onto it.
   * Job filters and hydrobio are not read here, and the campaign block uses a cross join, so
   * otherTables is always returned empty.
   */
  def getSampleFilters(filter: QualityFilter) : (String, String, String) = {
    var wheres = ""
    var joins = " left join qualitometres_points_operations qpo on qpo.codequalitometre = p.codequalitometre and qpo.codeoperation = p.codeoperation"
    var otherTables = ""

    for(start <- filter.startDate) {
      wheres = wheres + " and p.datedebut >= " + DateUtil.getPostgreDate(start.withTimeAtStartOfDay)
    }

    for(end <- filter.endDate) {
      wheres = wheres + " and p.datedebut <= " + DateUtil.getPostgreDate(DateUtil.setMaxDay(end))
    }

    for(ids <- filter.stations) {
      if(ids.isEmpty)
        wheres = wheres + " and 1=0"
      else
        wheres = wheres + " and p.codequalitometre in (" + StringUtil.inList(ids) + ")"
    }

    for(ops <- filter.operations) {
      if(ops.isEmpty)
        wheres = wheres + " and 1=0"
      else
        wheres = wheres + " and p.codeoperation in (" + StringUtil.inList(ops) + ")"
    }

    for(samples <- filter.samples) {
      if(samples.isEmpty)
        wheres = wheres + " and 1=0"
      else
        wheres = wheres + " and p.numprelevement in (" + StringUtil.inList(samples) + ")"
    }

    for(producers <- filter.producers) {
      if(producers.isEmpty)
        wheres = wheres + " and 1=0"
      else
        // A sample matches when either its principal producer or its operation's producer is in
        // the list.
        wheres = wheres + " and (p.codeproducteurprincipal in (" + StringUtil.inList(producers) + ") or qpo.codeproducteur in (" + StringUtil.inList(producers) + "))"
    }

    for(labos <- filter.laboratories) {
      if(labos.isEmpty)
        wheres = wheres + " and 1=0"
      else
        wheres = wheres + " and (p.codelaboprincipal in (" + StringUtil.inList(labos) + "))"
    }

    for(sampler <- filter.samplers) {
      if(sampler.isEmpty)
        wheres = wheres + " and 1=0"
      else
        wheres = wheres + " and qpo.codepreleveur in (" + StringUtil.inList(sampler) + ")"
    }

    for(q <- filter.qualification) {
      wheres = wheres + " and qpo.qualification = '" + escapeLiteral(q) + "'"
    }

    for(s <- filter.status) {
      wheres = wheres + " and coalesce(qpo.statut, '1') = '" + escapeLiteral(s) + "'"
    }

    for(support <- filter.support) {
      // Support is compared as a bare value on the operation and as a quoted string on the
      // sample's principal support.
      wheres = wheres + " and (qpo.supportbiologique=" + support + " or p.codesupportprincipal='" + support + "')"
    }

    for(method <- filter.method) {
      wheres = wheres + " and qpo.protocolebiologique = '" + escapeLiteral(method) + "'"
    }

    for(point <- filter.point) {
      wheres = wheres + " and qp.identifiant = '" + escapeLiteral(point) + "'"
    }

    for(network <- filter.network) {
      wheres = wheres + " and lqr.codereseau = " + network
    }

    for (network <- filter.operationNetwork) {
      wheres = wheres + " and qpor.codesandrereseau = '" + escapeLiteral(network) + "'"
    }

    if(filter.campaign.isDefined && filter.user.isDefined) {
      wheres = wheres + " and cpn_sites.codecampagne = " + filter.campaign.get
      wheres = wheres + " and cpn_sites.codesite = p.codequalitometre and cpn_sites.typestation = 3"
      wheres = wheres + " and usr.login = '" + escapeLiteral(filter.user.get) + "' and (usr.isadmin='1' or cpn.loginmaj='" + escapeLiteral(filter.user.get) +
        "' or cpn.codeintervenant = usr.codeintervenant::varchar)"
      joins = joins + " left join campagnes_sites cpn_sites on cpn_sites.codecampagne = qpo.codecampagne"
      joins = joins + " left join campagnes cpn on cpn.codecampagne = cpn_sites.codecampagne and cpn.codecampagne = qpo.codecampagne"
      // The cross join pairs every row with every user; the usr.login condition above then keeps
      // only the requested user.
      joins = joins + " cross join utilisateurs usr"
    }

    if(wheres contains " qp.") joins = joins + " left join qualitometres_points qp on p.codequalitometre = qp.codequalitometre"
    if(wheres contains " lqr.") joins = joins + " left join lien_qualito_reseaux lqr on p.codequalitometre = lqr.codequalitometre"
    if(wheres contains " qpor.") joins = joins + " left join qualitometres_points_operations_reseaux qpor " +
      "on qpo.codequalitometre = qpor.codequalitometre and qpo.codeoperation = qpor.codeoperation"
    (wheres, joins, otherTables)
  }

  /**
   * cha is the main alias and joins starts empty. qpo is used in several conditions but never
   * joined here, so the caller's query must already provide qpo.
   */
  def getAnalysisFilters(filter: QualityFilter) : (String, String, String) = {
    var wheres = ""
    var joins = ""
    var otherTables = ""

    for(start <- filter.startDate) {
      wheres = wheres + " and p.datedebut >= " + DateUtil.getPostgreDate(start.withTimeAtStartOfDay)
    }

    for(end <- filter.endDate) {
      wheres = wheres + " and p.datedebut <= " + DateUtil.getPostgreDate(DateUtil.setMaxDay(end))
    }

    for(ids <- filter.stations) {
      if(ids.isEmpty)
        wheres = wheres + " and 1=0"
      else
        wheres = wheres + " and cha.codequalitometre in (" + StringUtil.inList(ids) + ")"
    }

    for(ops <- filter.operations) {
      if(ops.isEmpty)
        wheres = wheres + " and 1=0"
      else
        wheres = wheres + " and cha.codeoperation in (" + StringUtil.inList(ops) + ")"
    }

    for(samples <- filter.samples) {
      if(samples.isEmpty)
        wheres = wheres + " and 1=0"
      else
        wheres = wheres + " and p.numprelevement in (" + StringUtil.inList(samples) + ")"
    }

    for(anaId <- filter.analysisId) {
      wheres = wheres + " and cha.numanalyse = " + anaId
    }

    for(params <- filter.parameters) {
      if (params.isEmpty)
        wheres = wheres + " and 1=0"
      else
        // Parameters are matched by an inner join against an unnested array instead of an IN list.
        // That join text goes into otherTables, so for analyses otherTables holds a join clause
        // rather than a from-list entry.
        otherTables = otherTables + "inner join unnest(array ["+ StringUtil.inListStr(params) +"]) param on param = cha.codeparametre"
    }

    for(groupCode <- filter.groupCode) {
      // A parameter matches when the deepest non-null group level in its group row equals
      // groupCode.
      wheres = wheres + " and cha.codeparametre in (select codeparametre from analyses_parametres_groupes " +
        "where coalesce(codeusagegroupe5, codeusagegroupe4, codeusagegroupe3, codeusagegroupe2, codeusagegroupe) = "+ groupCode + ")"
    }

    for (selection <- filter.selectionCode) {
      wheres = wheres + " and cha.codeparametre in (" +
        "select codeparametre from  analyses_parametres_selections where code = '"+ escapeLiteral(selection) + "')"
    }

    for(producers <- filter.producers) {
      if(producers.isEmpty)
        wheres = wheres + " and 1=0"
      else
        wheres = wheres + " and (p.codeproducteurprincipal in (" + StringUtil.inList(producers) + ")" +
          " or qpo.codeproducteur in (" + StringUtil.inList(producers) + "))"
    }

    // Unlike the other lists, an empty exclusion list adds nothing. The explicit isnull checks
    // keep rows with no producer, which "not in" alone would drop because it yields null for them.
    for (excludedProducers <- filter.excludedProducers if excludedProducers.nonEmpty) {
      val prodList = StringUtil.inList(excludedProducers)
      wheres = wheres + " and (p.codeproducteurprincipal not in (" + prodList + ")" +
        " or p.codeproducteurprincipal isnull) and (qpo.codeproducteur not in (" + prodList + ")" +
        " or qpo.codeproducteur isnull)"
    }

    for(labos <- filter.laboratories) {
      if(labos.isEmpty)
        wheres = wheres + " and 1=0"
      else
        wheres = wheres + " and (p.codelaboprincipal in (" + StringUtil.inList(labos) + ") or" +
          " cha.codelabo in ("+ StringUtil.inList(labos) +"))"
    }

    for(sampler <- filter.samplers) {
      if(sampler.isEmpty)
        wheres = wheres + " and 1=0"
      else
        wheres = wheres + " and qpo.codepreleveur in (" + StringUtil.inList(sampler) + ")"
    }

    for(q <- filter.qualification) {
      // Analysis filters read qualification and status from the measure itself (cha), not from the
      // operation as the other builders do.
      wheres = wheres + " and cha.codequalification = '" + escapeLiteral(q) + "'"
    }

    for(s <- filter.status) {
      wheres = wheres + " and coalesce(cha.statutmesure, '1') = '" + escapeLiteral(s) + "'"
    }

    for(support <- filter.support) {
      wheres = wheres + " and (qpo.supportbiologique=" + support + " or p.codesupportprincipal='" + support+ "')"
    }

    for(fraction <- filter.fraction) {
      wheres = wheres + " and cha.codefraction = '" + escapeLiteral(fraction) + "'"
    }

    for(units <- filter.units) {
      if (units.isEmpty)
        wheres = wheres + " and 1=0"
      else
        wheres = wheres + " and cha.codeunite in ("+StringUtil.inListStr(units)+")"
    }

    for(method <- filter.method) {
      wheres = wheres + " and qpo.protocolebiologique = '" + escapeLiteral(method) + "'"
    }

    for(point <- filter.point) {
      wheres = wheres + " and qp.identifiant = '" + escapeLiteral(point) + "'"
    }

    for(network <- filter.network) {
      wheres = wheres + " and lqr.codereseau = " + network
    }

    for (network <- filter.operationNetwork) {
      wheres = wheres + " and qpor.codesandrereseau = '" + escapeLiteral(network) + "'"
    }

    if (filter.quantificationControl.contains(true)) {
      // A null coderemarque is also dropped, because "not in" yields null for it.
      wheres = wheres + " and cha.coderemarque not in ('0', '2', '3', '5', '7', '10')"  //keep only measured value + threshold
    }

    if (filter.detectionControl.contains(true)) {
      wheres = wheres + " and cha.coderemarque != '2'" //remove detection
    }

    // Unlike the other builders, campaign here needs no user. The left join plus "notnull" keeps
    // only analyses whose parameter is listed for the operation's campaign, which works like an
    // inner join.
    if(filter.campaign.isDefined) {
      wheres = wheres + " and qpo.codecampagne = " + filter.campaign.get
      joins = joins + " left join campagnes_parametres cp on cha.codeparametre = cp.codeparametre and qpo.codecampagne = cp.codecampagne"
      wheres = wheres + " and cp.codecampagne notnull"
    }
    if(filter.jobId.isDefined) {
      wheres = wheres + " and je.job_id = " + filter.jobId.get
    }
    if(filter.jobExecutionId.isDefined) {
      wheres = wheres + " and je.id = " + filter.jobExecutionId.get
    }
    // Producer, laboratory and support conditions open with "(p.", so both forms are checked
    // before p is joined. Without this join every p condition above would refer to a missing
    // alias.
    if((wheres contains " p.") || (wheres contains "(p."))
      joins = joins + " left join prelevements p on p.codequalitometre = cha.codequalitometre and " +
        "p.numprelevement = cha.numprelevement and p.codeoperation = cha.codeoperation"
    if(wheres contains " qp.") joins = joins + " left join qualitometres_points qp on cha.codequalitometre = qp.codequalitometre"
    if(wheres contains " lqr.") joins = joins + " left join lien_qualito_reseaux lqr on cha.codequalitometre = lqr.codequalitometre"
    if(wheres contains " qpor.") joins = joins + " left join qualitometres_points_operations_reseaux qpor " +
      "on qpo.codequalitometre = qpor.codequalitometre and qpo.codeoperation = qpor.codeoperation"
    if(wheres contains " je.") joins = joins + " left join (select id, job_id from jobs_execution) je on je.id = cha.jobexecutionid"
    (wheres, joins, otherTables)
  }

  /**
   * Threshold colouring happens only when filter.threshold is set and thresholds is non-empty;
   * otherwise each analysis is converted plainly, in input order.
   */
  def toPretty(anaList: Seq[QualityAnalysis], filter: QualityFilter, thresholds: Seq[ParameterThreshold] = Seq()): Seq[PrettyAnalysis] =
    if(filter.threshold.isDefined && thresholds.nonEmpty) {

      // Analyses with no result or no parameter cannot be compared, so they skip colouring and are
      // appended after the coloured ones. Grouping by parameter changes only the output order, not
      // any value.
      val (withParameter, noPretty) = anaList partition (a => a.result.isDefined && a.parameter.isDefined)
      val prettyAna = withParameter.groupBy(_.parameter.get).values.map(anaParameter => {
        anaParameter.map(a => {
          val optThreshold = QualityThresholdUtil.getThreshold(thresholds, a)
          optThreshold match {
            // A threshold with no threshold1 falls through to plain conversion. Passing this guard
            // also means tList in getAnalysisThresholdValue is not empty.
            case Some(threshold: ParameterThreshold) if threshold.threshold1.isDefined =>
              val (color, i, thresholdValue) = getAnalysisThresholdValue(a.result.get, threshold,
                filter.colors2Class, filter.colors3Class, filter.colors4Class, filter.colors5Class)
              // The label is "< threshold1" for blue and "> threshold" plus the rank otherwise;
              // the boolean argument flags the blue case.
              PrettyAnalysis.fromChAnalysis(a, Some(color), Some(if(color == "blue") "< threshold1" else "> threshold"+i),
                Some(thresholdValue), Some(color == "blue"), threshold1 = optThreshold.get.threshold1, optThreshold.get.threshold2,
                optThreshold.get.threshold3, optThreshold.get.threshold4)
            case _ => PrettyAnalysis.fromChAnalysis(a)
          }
        })
      }).toSeq.flatten
      prettyAna.++(noPretty.map(a => PrettyAnalysis.fromChAnalysis(a)))
    } else {
      anaList.map(a => PrettyAnalysis.fromChAnalysis(a))
    }

  def toPrettyLight(anaList: Seq[AnalysisLight], filter: QualityFilter, thresholds: Seq[ParameterThreshold] = Seq()): Seq[PrettyAnalysisLight] =
    if(filter.threshold.isDefined && thresholds.nonEmpty) {

      val (withParameter, noPretty) = anaList partition (a => a.result.isDefined && a.parameter.isDefined)
      val prettyAna = withParameter.groupBy(_.parameter.get).values.map(anaParameter => {
        anaParameter.map(a => {
          val optThreshold = QualityThresholdUtil.getThreshold(thresholds, a)
          optThreshold match {
            case Some(threshold: ParameterThreshold) if threshold.threshold1.isDefined =>
              // Unlike toPretty, remark codes 2, 10 and 7 force blue with threshold1 as the value,
              // whatever the numeric result. The result check always passes here because of the
              // partition above.
              val (color, i, thresholdValue) = if (a.result.isDefined && a.remark.isDefined && List("2", "10", "7").contains(a.remark.get)) {
                ("blue", 1, optThreshold.get.threshold1.get)
              } else {
                getAnalysisThresholdValue(a.result.get, threshold,
                  filter.colors2Class, filter.colors3Class, filter.colors4Class, filter.colors5Class)
              }
              PrettyAnalysisLight.fromAnalysisLight(a, Some(color), Some(if(color == "blue") "< threshold1" else "> threshold"+i),
                Some(thresholdValue), Some(color == "blue"), threshold1 = optThreshold.get.threshold1, optThreshold.get.threshold2,
                optThreshold.get.threshold3, optThreshold.get.threshold4)
            case _ => PrettyAnalysisLight.fromAnalysisLight(a)
          }
        })
      }).toSeq.flatten
      prettyAna.++(noPretty.map(a => PrettyAnalysisLight.fromAnalysisLight(a)))
    } else {
      anaList.map(a => PrettyAnalysisLight.fromAnalysisLight(a))
    }

  /**
   * tList keeps the defined thresholds in order and drops the missing ones. With an inverse
   * threshold the index is the last one the result is below; otherwise it is the last one the
   * result is above. Example, normal direction with thresholds 10, 20, 30: a result of 25 gives
   * index 1, so the return is (colour at index 1 of the 3-threshold palette, 2, 20.0). A result of
   * 10 exceeds nothing and gives -1.
   */
  def getAnalysisThresholdValue(result: Double, threshold: ParameterThreshold, colors2Class: Option[Seq[String]] = None, colors3Class: Option[Seq[String]] = None,
                                colors4Class: Option[Seq[String]] = None, colors5Class: Option[Seq[String]] = None) : (String, Int, Double) = {
    val tList = Seq(threshold.threshold1, threshold.threshold2, threshold.threshold3, threshold.threshold4).flatten
    val lastThreshold = if(QualityUtil.isInverseThreshold(threshold)) {
      tList.lastIndexWhere(result < _)
    } else {
      tList.lastIndexWhere(result > _)
    }

    val color : String = lastThreshold match {
      // No threshold crossed: the first colour of colors2Class is used, or "blue" when that
      // palette is absent.
      case -1 => colors2Class.map(_.head).getOrElse("blue")
      case i =>
        QualityUtil.getThresholdColors(tList.length, colors2Class, colors3Class, colors4Class, colors5Class)(i)
    }

    // Indexes -1 and 0 both report rank 1 with the first threshold's value; any higher index
    // reports its one-based rank and the matching threshold.
    if(lastThreshold <= 0) (color, 1, tList(0)) else (color, lastThreshold + 1, tList(lastThreshold))

  }

}
