/*
 * Maps a result row of filter settings into a FilterParameter and converts it to and from JSON.
 * The row parser reads the ten fields by column position, and the JSON format is derived from the
 * same case class.
 */
package fr.belrabex.daeau.user.model

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import anorm.SqlParser.get
import anorm.{RowParser, ~}
import play.api.libs.json.Format

/**
 * Every field is optional and defaults to None, so any subset can be set, and a SQL NULL column
 * simply becomes None.
 */
case class FilterParameter(
                            module : Option[String] = None,
                            codeList : Option[String] = None,
                            order : Option[Long] = None,
                            filterResult : Option[Boolean] = None,
                            variableName : Option[String] = None,
                            parameterName : Option[String] = None,
                            filterType : Option[Long] = None,
                            sandreCode : Option[String] = None,
                            subRequest : Option[String] = None,
                            value : Option[String] = None
                          )

object FilterParameter {
  /**
   * Anorm's positional get counts from 1, so the query must return these ten values as its first
   * ten columns in this order; column names are ignored.
   */
  implicit val parser: RowParser[FilterParameter] = {
    get[Option[String]](1) ~
      get[Option[String]](2) ~
      get[Option[Long]](3) ~
      get[Option[Boolean]](4) ~
      get[Option[String]](5) ~
      get[Option[String]](6) ~
      get[Option[Long]](7) ~
      get[Option[String]](8) ~
      get[Option[String]](9) ~
      get[Option[String]](10) map {
      // The pattern must keep the same order as the parser chain, since neighbouring fields of the
      // same type would otherwise swap silently.
      case module ~ codeList ~ order ~ filterResult ~ variableName ~ parameterName ~ filterType ~ sandreCode ~ subRequest ~ value =>
        FilterParameter(module, codeList, order, filterResult, variableName, parameterName, filterType, sandreCode, subRequest, value)
    }
  }
  /**
   * The JSON keys come from the case class field names, so renaming a field changes the JSON as
   * well.
   */
  implicit val format: Format[FilterParameter] = Jsonx.formatCaseClass[FilterParameter]
}
