/*
 * Holds two optional highlight sections, decoded from JSON under snake_case keys.
 */
package fi.evnomex

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Both fields default to null, so JSON missing either key still decodes.
 */
@Serializable
data class HighlightsDto(
    @SerialName("spending_change") val spendingChange: SpendingChangeDto? = null,
    @SerialName("friday_evenings") val fridayEvenings: FridayEveningsDto? = null,
)
