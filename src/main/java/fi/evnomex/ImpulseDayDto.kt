/*
 * Serializable record of one day's entry, mapping JSON keys when and amount_cents onto renamed
 * properties.
 */
package fi.evnomex

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ImpulseDayDto(
    @SerialName("when") val whenLabel: String,
    @SerialName("amount_cents") val amountCents: Int,
    val count: Int,
    val places: List<String>,
)
