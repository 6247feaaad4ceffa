package fr.belrabex.utils

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

import scala.util.Try

object DateUtil {
  private val patterns = Seq("dd/MM/yyyy HH:mm:ss", "dd/MM/yyyy HH:mm", "dd/MM/yyyy", "yyyy-MM-dd HH:mm:ss",
    "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "dd-MM-yyyy HH:mm:ss", "dd-MM-yyyy", "dd.MM.yyyy")
    .map(DateTimeFormat.forPattern)

  /** A quoted PostgreSQL timestamp literal, with milliseconds, e.g. '2020-01-31 23:59:59.999'. */
  def getPostgreDate(date: DateTime): String = "'" + date.toString("yyyy-MM-dd HH:mm:ss.SSS") + "'"

  /** The same day at 23:59:59.999. */
  def setMaxDay(date: DateTime): DateTime = date.withTime(23, 59, 59, 999)

  /** A key of the day of the date. */
  def getDate(date: DateTime): String = date.toString("yyyy-MM-dd")

  /** A user date pattern made valid for Joda (days and years in lower case), with the same length. */
  def correctDateFormat(format: String): String = format.replace('D', 'd').replace('Y', 'y').replace('h', 'H')

  /** Parses a date with the first known pattern that fits; throws when none fits. */
  def parseWithDTF(date: String): DateTime = patterns.view.flatMap(p => Try(p.parseDateTime(date.trim)).toOption)
    .headOption.getOrElse(throw new IllegalArgumentException(s"Unknown date format: $date"))
}
