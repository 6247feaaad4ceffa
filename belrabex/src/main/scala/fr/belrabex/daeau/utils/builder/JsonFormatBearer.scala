/*
 * An empty object: it declares no formats, fields or methods.
 */
package fr.belrabex.daeau.utils.builder

object JsonFormatBearer
