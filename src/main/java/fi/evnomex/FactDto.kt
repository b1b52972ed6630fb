/*
 * Holds one fact as three required strings, so kotlinx decoding fails if any key is missing.
 */
package fi.evnomex

import kotlinx.serialization.Serializable

@Serializable
data class FactDto(
  val kicker: String,
  val figure: String,
  val because: String,
)
