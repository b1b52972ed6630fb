/*
 * Serializes to a JSON object with a single string field, effort.
 */
package fi.evnomex

import kotlinx.serialization.Serializable

@Serializable
data class EffortBody(val effort: String)
