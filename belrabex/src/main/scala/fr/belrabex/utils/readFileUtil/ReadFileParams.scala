/*
 * Options for reading an input file, each defaulting to None so that a bare ReadFileParams() is
 * valid, with a JSON format.
 */
package fr.belrabex.utils.readFileUtil

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import play.api.libs.json.Format

/**
 * The separator choices are independent flags plus an optional custom string, and nothing here
 * stops several being set at once.
 */
case class ReadFileParams(dateFormat: Option[String] = None,
                          nbCols: Option[Int] = None,
                          hasHeader: Option[Boolean] = None,
                          nbHeaders: Option[Int] = None,
                          sheet: Option[String] = None,
                          excludedValue: Option[String] = None,
                          semicolonSeparator: Option[Boolean] = None,
                          commaSeparator: Option[Boolean] = None,
                          tabulationSeparator: Option[Boolean] = None,
                          spaceSeparator: Option[Boolean] = None,
                          customSeparator: Option[String] = None)

object ReadFileParams {
  implicit val format: Format[ReadFileParams] = Jsonx.formatCaseClass[ReadFileParams]
}
