package fr.belrabex.utils

import play.api.libs.json._

object CommonReadUtil {
  /** The count of inserted measures: {"insert": n} or a bare number. */
  val insertReads: Reads[Int] = (__ \ "insert").read[Int] orElse Reads.IntReads

  val idReads: Reads[Long] = (__ \ "id").read[Long]

  val loginReads: Reads[String] = (__ \ "login").read[String]
}
