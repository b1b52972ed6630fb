/*
 * Serializable card row pairing a key and label with an amount in integer cents and as text, plus
 * an optional detail, a highlight flag and an optional bar_pct value.
 */
package fi.evnomex

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent keys decode to empty text, zero, false or null; detail and barPct stay null when missing.
 */
@Serializable
data class CardItemDto(
    val key: String = "",
    val label: String = "",
    @SerialName("amount_cents") val amountCents: Int = 0,
    val amount: String = "",
    val detail: String? = null,
    val highlight: Boolean = false,
    @SerialName("bar_pct") val barPct: Int? = null,
)
