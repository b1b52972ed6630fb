/*
 * Carries one watched item through kotlinx serialization, mapping the keys amount_cents and when
 * onto Kotlin properties.
 */
package fi.evnomex

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WatchItemDto(
    val id: String,
    val name: String,
    @SerialName("amount_cents") val amountCents: Int,
    @SerialName("when") val whenLabel: String,
    val detail: String,
)
