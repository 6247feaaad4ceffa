// Stand-in for the IAEau engine, which can't be had: answers IAEAU_CALL. For the chain CRITERES_PERF it computes,
// from the input file scikitLearnResult.csv (rows [date millis, observed, median, min, max]) and horizon.csv
// ([[horizon in days]]), the result files results.csv (18 values: Nash at 0, Persistance 4, PBias 8, PICP 13,
// AUC 17), classcriteria.csv (8 values: global note at 0, notes of those criteria at 1, 2, 4, 6, 7) and
// scalecriteria.csv (5 classes of those criteria). Any other chain gets an empty list.
package standins

import fr.belrabex.daeau.iaeau.model.{BelrabexData, BelrabexDataColumn, IAVal}
import fr.belrabex.rabbitmq.api.Broker
import fr.belrabex.rabbitmq.api.constant.IAEauRouting
import play.api.libs.json.{JsValue, Json}

object IAEauEngine {
  private val DayMillis = 24L * 3600 * 1000

  def start(): Unit = Broker.serve(IAEauRouting.IAEAU_CALL)((body, _) => Json.toJson(answer(Json.parse(body))).toString)

  def answer(request: JsValue): Seq[BelrabexData] =
    if ((request \ "chain").asOpt[String].contains("CRITERES_PERF")) {
      val inputs = (request \ "input" \ "inputs").asOpt[Seq[BelrabexData]].getOrElse(Seq())
      def file(name: String) = inputs.find(_.name.exists(_.contains(name))).map(_.data).getOrElse(Seq())
      val rows = file("scikitLearnResult.csv").filter(r => r.size >= 5 && r.take(3).forall(_.value.isDefined))
        .map(r => (r.head.value.get.toLong, r(1).value.get, r(2).value.get, r(3).value.getOrElse(r(2).value.get),
          r(4).value.getOrElse(r(2).value.get))).sortBy(_._1)
      val horizon = file("horizon.csv").headOption.flatMap(_.headOption).flatMap(_.value).getOrElse(1.0).max(1.0)
      criteria(rows, horizon)
    } else Seq()

  /** rows: (date, observed, median, min, max) sorted by date. */
  def criteria(rows: Seq[(Long, Double, Double, Double, Double)], horizon: Double): Seq[BelrabexData] = {
    val obs = rows.map(_._2)
    val pred = rows.map(_._3)
    val mean = if (obs.isEmpty) 0.0 else obs.sum / obs.size
    val sqErr = obs.zip(pred).map { case (o, p) => (o - p) * (o - p) }.sum
    val nash = ratioScore(sqErr, obs.map(o => (o - mean) * (o - mean)).sum)
    // Persistence: the forecast against the last observation known `horizon` days before each date
    val withRef = rows.flatMap(r => rows.filter(_._1 <= r._1 - (horizon * DayMillis).toLong).lastOption.map(ref => (r, ref._2)))
    val persistance = ratioScore(withRef.map { case (r, _) => (r._2 - r._3) * (r._2 - r._3) }.sum,
      withRef.map { case (r, ref) => (r._2 - ref) * (r._2 - ref) }.sum)
    val pbias = if (obs.sum == 0) 0.0 else 100 * obs.zip(pred).map { case (o, p) => o - p }.sum / obs.sum
    val picp = if (rows.isEmpty) 0.0 else rows.count(r => r._2 >= r._4 && r._2 <= r._5).toDouble / rows.size
    val auc = rocArea(obs, pred)

    val notes = Seq(nash, persistance, 1 - math.abs(pbias) / 100, picp, 2 * (auc - 0.5)).map(n => n.max(0.0).min(1.0))
    val global = notes.sum / notes.size
    val classes = notes.map(n => if (n >= 0.75) 4.0 else if (n >= 0.5) 3.0 else if (n >= 0.25) 2.0 else 1.0)

    val results = Map(0 -> nash, 4 -> persistance, 8 -> pbias, 13 -> picp, 17 -> auc)
    val classNotes = Map(0 -> global) ++ Seq(1, 2, 4, 6, 7).zip(notes)
    Seq(
      resultFile(5, "results.csv", 18, results, Map(0 -> "Nash", 4 -> "Persistance", 8 -> "PBias", 13 -> "PICP", 17 -> "AUC")),
      resultFile(6, "classcriteria.csv", 8, classNotes,
        Map(0 -> "NoteGlobale", 1 -> "Nash", 2 -> "Persistance", 4 -> "PBias", 6 -> "PICP", 7 -> "AUC")),
      resultFile(7, "scalecriteria.csv", 5, classes.zipWithIndex.map(_.swap).toMap,
        Map(0 -> "Nash", 1 -> "Persistance", 2 -> "PBias", 3 -> "PICP", 4 -> "AUC")))
  }

  /** 1 - error / reference, as Nash and the persistence index: 1 when both are nil, 0 when only the reference is. */
  private def ratioScore(error: Double, reference: Double): Double =
    if (reference == 0) (if (error == 0) 1.0 else 0.0) else 1 - error / reference

  /**
   * Area under the ROC curve of the forecast median as a score of the event "observation above the median of
   * the observations" (share of event/non-event pairs ranked right, ties count half); 0.5 without both kinds.
   */
  private def rocArea(obs: Seq[Double], pred: Seq[Double]): Double = {
    val sorted = obs.sorted
    val threshold = if (sorted.isEmpty) 0.0 else sorted(sorted.size / 2)
    val (events, others) = obs.zip(pred).partition(_._1 >= threshold)
    if (events.isEmpty || others.isEmpty) 0.5
    else events.map(e => others.map(o => if (e._2 > o._2) 1.0 else if (e._2 == o._2) 0.5 else 0.0).sum).sum /
      (events.size * others.size)
  }

  private def resultFile(id: Int, name: String, size: Int, values: Map[Int, Double], names: Map[Int, String]) =
    BelrabexData(id, None, (0 until size).map(i => BelrabexDataColumn(i + 1, names.getOrElse(i, s"C$i"), "number")),
      Some(name), None, Seq((0 until size).map(i => IAVal(values.get(i)))), None, None, None, None, None)
}
