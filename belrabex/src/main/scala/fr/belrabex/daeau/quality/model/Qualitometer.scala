/*
 * Describes a quality station as fifty-three fields, of which only id and code are required and
 * the other fifty-one default to None, and derives its JSON format with Jsonx. The two-argument
 * constructor of QualitometerWithLinks reads these fields by name, so reordering them here changes
 * nothing there. A retyped field, though, stops that constructor from compiling, and a new field
 * is simply not copied until QualitometerWithLinks gains a matching parameter and argument.
 */
package fr.belrabex.daeau.quality.model

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import fr.belrabex.utils.DateTimeFormatUtil._
import org.joda.time.DateTime
import play.api.libs.json.Format

/** A quality station's own fields, in the order of QualitometerWithLinks. */
case class Qualitometer(id: Double,
                        code: String,
                        name: Option[String] = None,
                        nature: Option[Double] = None,
                        creation: Option[DateTime] = None,
                        close: Option[DateTime] = None,
                        x: Option[Double] = None,
                        y: Option[Double] = None,
                        projection: Option[Double] = None,
                        altitude: Option[Double] = None,
                        comment: Option[String] = None,
                        townCode: Option[String] = None,
                        designation: Option[String] = None,
                        startDepth: Option[Double] = None,
                        endDepth: Option[Double] = None,
                        recommendDepth: Option[Double] = None,
                        finality: Option[String] = None,
                        qualitometerType: Option[Double] = None,
                        waterSourceType: Option[String] = None,
                        address: Option[String] = None,
                        fieldMode: Option[Double] = None,
                        stateCode: Option[Double] = None,
                        location: Option[String] = None,
                        contactCode: Option[Double] = None,
                        stationType: Option[String] = None,
                        her1: Option[Double] = None,
                        her2: Option[Double] = None,
                        hydroCode: Option[String] = None,
                        strahlerRank: Option[Double] = None,
                        strahlerValue: Option[Int] = None,
                        frType: Option[Double] = None,
                        canal: Option[String] = None,
                        niveautypologiquetheo: Option[Double] = None,
                        pk: Option[Double] = None,
                        watershedSurfaceArea: Option[Double] = None,
                        watershed: Option[Double] = None,
                        watershed2: Option[Double] = None,
                        watershed3: Option[Double] = None,
                        watershed4: Option[Double] = None,
                        slope: Option[Double] = None,
                        qualityCode: Option[Double] = None,
                        representativenessCode: Option[Double] = None,
                        confidential: Option[String] = None,
                        countryCode: Option[String] = None,
                        qualitointerCode: Option[String] = None,
                        river: Option[String] = None,
                        updateLogin: Option[String] = None,
                        updateDate: Option[DateTime] = None,
                        calciumClass: Option[Int] = None,
                        fishCode: Option[Int] = None,
                        jobExecutionId: Option[Int] = None,
                        previsionalVisitNumber: Option[Int] = None,
                        declarationTownCode: Option[String] = None)

/**
 * Because id and code have no default, reading JSON that lacks either yields an error instead of a
 * Qualitometer, while an absent optional field reads as None. The creation, close and updateDate
 * fields rely on the formats imported from DateTimeFormatUtil.
 */
object Qualitometer {
  implicit val format: Format[Qualitometer] = Jsonx.formatCaseClass[Qualitometer]
}
