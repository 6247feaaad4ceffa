package fr.belrabex.utils

import java.text.Normalizer

object StringUtil {
  private val accents = "àâäáãéèêëíìîïóòôöõúùûüçñ"
  private val plain = "aaaaaeeeeiiiiooooouuuucn"

  /** Lower case without accents. */
  def normalizeString(value: String): String =
    Normalizer.normalize(value.toLowerCase, Normalizer.Form.NFD).replaceAll("\\p{M}", "")

  /** The SQL expression that normalises a column the way normalizeString does. */
  def normalize(column: String): String = s"translate(lower($column), '$accents', '$plain')"

  /** An unquoted list for IN (...) on numeric columns. */
  def inList(values: Seq[_]): String = values.mkString(",")

  /** A quoted list of SQL strings. */
  def inListStr(values: Seq[String]): String = values.map(v => "'" + v.replace("'", "''") + "'").mkString(",")
}
