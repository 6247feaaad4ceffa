/*
 * Carries the fields needed to create a cms entry, with a JSON format.
 */
package fr.belrabex.daeau.cms.domain.input

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import fr.belrabex.daeau.cms.domain.output.CmsOutput
import play.api.libs.json.Format

case class CmsInput(title: String, subtitle: Option[String], comment: Option[String]) {
  /**
   * Takes subtitle and comment from an existing CmsOutput under a new title; its id and documents
   * are not carried over.
   */
  def this(cms: CmsOutput, title: String) = this(title, cms.subtitle, cms.comment)
}

object CmsInput {
  implicit val format: Format[CmsInput] = Jsonx.formatCaseClass[CmsInput]
}
