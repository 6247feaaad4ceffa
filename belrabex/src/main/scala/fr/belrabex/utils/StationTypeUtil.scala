package fr.belrabex.utils

object StationTypeUtil {
  val PIEZOMETRY = "piezometry"
  val HYDROMETRY = "hydrometry"
  val PLUVIOMETRY = "pluviometry"
  val QUALITY = "quality"
  val INSTALLATION = "installation"
  val BOREHOLE = "borehole"

  object StationType {
    /** The station type code of a free string (case and short names accepted); throws for an unknown one. */
    def apply(value: String): String = value.toLowerCase match {
      case "piezometry" | "piezo" | "piezometer" => PIEZOMETRY
      case "hydrometry" | "hydro" | "hydrometric" => HYDROMETRY
      case "pluviometry" | "pluvio" | "pluviometer" => PLUVIOMETRY
      case "quality" | "qualito" | "qualitometer" => QUALITY
      case "installation" => INSTALLATION
      case "borehole" => BOREHOLE
      case _ => throw new IllegalArgumentException(s"Unknown station type: $value")
    }
  }
}
