/*
 * Describes one predicted measure for a station and type at a simulation date, with a parser that
 * builds it from a SQL row and a JSON format. The parser reads eighteen columns and passes them to
 * the constructor in field order.
 */
package fr.belrabex.daeau.iaeau.model

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import anorm.SqlParser._
import anorm.~
import fr.belrabex.utils.DateTimeFormatUtil._
import org.joda.time.DateTime
import play.api.libs.json._

/**
 * When built directly, creationDate and updateDate default to the moment of construction; the
 * optional fields default to None.
 */
case class PredMeasure(
  idStation: Int,
  typeId: Int,
  simulationDate: DateTime,
  date: DateTime,
  value: Option[Double] = None,
  source: String,
  idModel: Option[Int] = None,
  doubtMin: Option[Double] = None,
  doubtMax: Option[Double] = None,
  jobExecutionId: Option[Long] = None,
  creationDate: DateTime = new DateTime(),
  updateDate: DateTime = new DateTime(),
  updateLogin: String,
  gap: Option[Double] = None,
  serieName:Option[String] = None,
  sourceHorizon: Int,
  horizonMode: String,
  horizon: Int)

object PredMeasure {
  // Columns are read by position, in the order of the case class fields
  implicit val parser = {
    // Anorm column indices start at 1, so the query must select exactly these columns in this
    // order; a new field needs both a get here and a binding below.
    get[Int](1) ~
      get[Int](2) ~
      get[DateTime](3) ~
      get[DateTime](4) ~
      get[Option[Double]](5) ~
      get[String](6) ~
      get[Option[Int]](7) ~
      get[Option[Double]](8) ~
      get[Option[Double]](9) ~
      get[Option[Long]](10) ~
      get[DateTime](11) ~
      get[DateTime](12) ~
      get[String](13) ~
      get[Option[Double]](14) ~
      get[Option[String]](15) ~
      get[Int](16) ~
      get[String](17) ~
      get[Int](18) map {
      // The ~ combinator nests from the left, so this pattern unpacks all eighteen values in the
      // same order they were read.
      case idStation ~ typeId ~ simulationDate ~ date ~ value ~ source ~ idModel ~ doubtMin ~ doubtMax ~
        jobExecutionId ~ creationDate ~ updateDate ~ updateLogin ~ gap ~ serieName ~sourceHorizon ~ horizonMode ~ horizon =>
        // The row's own timestamps replace the constructor defaults.
        PredMeasure(
          idStation, typeId, simulationDate, date, value, source, idModel, doubtMin, doubtMax, jobExecutionId,
          creationDate, updateDate, updateLogin, gap, serieName, sourceHorizon, horizonMode, horizon
        )
    }
  }

  /**
   * Derived from the case class fields through Jsonx.
   */
  implicit val format: Format[PredMeasure] = Jsonx.formatCaseClass[PredMeasure]
}
