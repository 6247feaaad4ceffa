package fr.belrabex.daeau.iaeau.model

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import play.api.libs.json.Format

/** A value of a data file exchanged with the IAEau engine. */
case class IAVal(value: Option[Double]) {
  def this(v: Double) = this(Some(v))
}

object IAVal {
  implicit val format: Format[IAVal] = Jsonx.formatCaseClass[IAVal]
}

case class BelrabexDataColumn(id: Int, name: String, dataType: String)

object BelrabexDataColumn {
  implicit val format: Format[BelrabexDataColumn] = Jsonx.formatCaseClass[BelrabexDataColumn]
}

/** A data file (columns and rows) exchanged with the IAEau engine; name is the file name. */
case class BelrabexData(id: Int, description: Option[String], columns: Seq[BelrabexDataColumn], name: Option[String],
                        path: Option[String], data: Seq[Seq[IAVal]], separator: Option[String], encoding: Option[String],
                        source: Option[String], creationDate: Option[String], comment: Option[String])

object BelrabexData {
  implicit val format: Format[BelrabexData] = Jsonx.formatCaseClass[BelrabexData]
}
