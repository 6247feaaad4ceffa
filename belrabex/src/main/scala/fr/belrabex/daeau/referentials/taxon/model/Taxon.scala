/*
 * Maps taxon records between database rows and JSON. An Anorm row parser turns a result row into a
 * Taxon case class. A play-json Format is derived for the same class, so JSON keys follow the
 * Scala field names, not the column names. The companion also offers a reader for a JSON array of
 * taxa and a reader that pulls out only the "code" key.
 */
package fr.belrabex.daeau.referentials.taxon.model

import ai.x.play.json.Encoders.encoder
import ai.x.play.json.Jsonx
import anorm.SqlParser.get
import anorm.~
import fr.belrabex.utils.DateTimeFormatUtil._
import org.joda.time.DateTime
import play.api.libs.json.{Format, Reads, __}

/**
 * Only code is required; every other field defaults to None, so a taxon can be built from its code
 * alone, as in Taxon("X"), and filled in with copy.
 */
case class Taxon(code : String, latinName : Option[String] = None, status : Option[String] = None,
                 creationDate : Option[DateTime] = None, updateDate : Option[DateTime] = None,
                 author : Option[String] = None, writter : Option[String] = None, name : Option[String] = None,
                 bibliographicReference : Option[String] = None, comment : Option[String] = None,
                 active : Option[String] = None, elementOf : Option[String] = None, theme : Option[Double] = None,
                 level : Option[Double] = None, omnidiaCode : Option[String] = None,
                 calculTaxonCode : Option[String] = None, refmuseum : Option[String] = None,
                 basionym : Option[String] = None, synonyms : Option[String] = None,
                 characteristics : Option[String] = None, morphology : Option[String] = None,
                 ecology : Option[String] = None, noteibd : Option[Double] = None, noteips : Option[Double] = None,
                 notes : Option[String] = None, observations : Option[String] = None,
                 contributorComment : Option[String] = None, speciesType : Option[Int] = None,
                 speciesStatus : Option[Int] = None, doNotMixUp : Option[String] = None,
                 omnidiaSynonym : Option[String] = None, teraOmnidia : Option[String] = None,
                 populationAspect : Option[String] = None, flowering : Option[String] = None,
                 pictureLegend : Option[String] = None, macrophyteCode : Option[String] = None,
                 spOmnidia : Option[String] = None, aspe : Option[String] = None, worms : Option[String] = None,
                 calculate : Option[String] = None)

object Taxon {

  /**
   * Chains one column getter per field, matched by column name. codetaxon is read as a plain
   * String, so a row where it is missing or null makes the parse fail, while any other column that
   * is null yields None.
   */
  implicit val parser = {
      get[String]("codetaxon") ~ get[Option[String]]("nomlatin") ~ get[Option[String]]("statut") ~
      get[Option[DateTime]]("datecreation") ~ get[Option[DateTime]]("datemiseajour") ~ get[Option[String]]("auteur") ~
      get[Option[String]]("redacteur") ~ get[Option[String]]("nomcommun") ~
      get[Option[String]]("referencebibliographique") ~ get[Option[String]]("commentaire") ~
      get[Option[String]]("actif") ~ get[Option[String]]("elementde") ~ get[Option[Double]]("theme") ~
      get[Option[Double]]("niveau") ~ get[Option[String]]("codeomnidia") ~ get[Option[String]]("codetaxoncalcul") ~
      get[Option[String]]("refmuseum") ~ get[Option[String]]("basionyme") ~ get[Option[String]]("synonymes") ~
      get[Option[String]]("caracteristiques") ~ get[Option[String]]("morphologie") ~ get[Option[String]]("ecologie") ~
      get[Option[Double]]("noteibd") ~ get[Option[Double]]("noteips") ~ get[Option[String]]("notes") ~
      get[Option[String]]("observations") ~ get[Option[String]]("commentairesintervenant") ~
      get[Option[Int]]("typeespece") ~ get[Option[Int]]("statutespece") ~ get[Option[String]]("nepasconfondre") ~
      get[Option[String]]("synonymeomnidia") ~ get[Option[String]]("teraomnidia") ~
      get[Option[String]]("aspectpopulation") ~ get[Option[String]]("floraison") ~
      get[Option[String]]("legendephoto") ~ get[Option[String]]("codemacrophyte") ~
      get[Option[String]]("spomnidia") ~ get[Option[String]]("aspe") ~ get[Option[String]]("worms") ~
      get[Option[String]]("calcule") map {
      // The pattern must list the values in the same order as the getter chain above. Several
      // neighbours share a type, such as noteibd and noteips, which are both Option[Double].
      // Swapping such a pair would still compile but would put each value in the wrong field.
      case code ~ latinName ~ status ~ creationDate ~ updateDate ~ author ~ writter ~ name ~ bibliographicReference ~
           comment ~ active ~ elementOf ~ theme ~ level ~ omnidiaCode ~ calculTaxonCode ~ refmuseum ~ basionym ~
           synonyms ~ characteristics ~ morphology ~ ecology ~ noteibd ~ noteips ~ notes ~ observations ~
           contributorComment ~ speciesType ~ speciesStatus ~ doNotMixUp ~ omnidiaSynonym ~ teraOmnidia ~
           populationAspect ~ flowering ~ pictureLegend ~ macrophyteCode ~ spOmnidia ~ aspe ~ worms ~ calculate =>
        Taxon(code, latinName, status, creationDate, updateDate, author, writter, name, bibliographicReference, comment,
          active, elementOf, theme, level, omnidiaCode, calculTaxonCode, refmuseum, basionym, synonyms,
          characteristics, morphology, ecology, noteibd, noteips, notes, observations, contributorComment,
          speciesType, speciesStatus, doNotMixUp, omnidiaSynonym, teraOmnidia, populationAspect, flowering,
          pictureLegend, macrophyteCode, spOmnidia, aspe, worms, calculate)
    }
    }

  /**
   * Jsonx is used because the standard play-json macros stop at 22 fields, and Taxon has 40. The
   * DateTime fields need an implicit format in scope where this is expanded.
   */
  implicit val taxonFormat: Format[Taxon] = Jsonx.formatCaseClass[Taxon]
  /**
   * Applies taxonFormat to each element of a JSON array. A single bad element makes the whole
   * result a JsError.
   */
  val taxonReads: Reads[Seq[Taxon]]  = Reads.seq[Taxon]

  /**
   * Reads only the "code" key from a JSON object. It gives a JsError when the key is missing or is
   * not a string.
   */
  val readCode = (__ \ "code").read[String]
}
