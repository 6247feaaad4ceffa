package utils

import javax.inject.Inject

import fr.belrabex.daeau.cms.domain.output.CmsOutput

class SendUtils @Inject()() {
  /** The HTML body of the mail of a cms: its title, subtitle and comment (the comment is HTML already). */
  def getCmsEmailToSend(cms: CmsOutput): String =
    s"<html><body><h2>${cms.title}</h2>" + cms.subtitle.map(s => s"<h3>$s</h3>").getOrElse("") +
      cms.comment.map(c => s"<div>$c</div>").getOrElse("") + "</body></html>"
}
