package fr.belrabex.utils

object MathUtil {
  /** The element at the 90th percentile of an ordered list (nearest rank). */
  def percentile90[T](ordered: Seq[T]): Option[T] =
    if (ordered.isEmpty) None else Some(ordered(math.ceil(0.9 * ordered.size).toInt - 1))
}
