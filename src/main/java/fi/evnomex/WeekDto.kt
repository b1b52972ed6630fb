/*
 * Carries a week's bills and totals through kotlinx serialization, mapping snake_case keys onto
 * camelCase properties.
 */
package fi.evnomex

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Amounts are whole cents held as Int, but safe_to_spend is a String.
 */
@Serializable
data class WeekDto(
    val bills: List<BillDto>,
    @SerialName("bills_cents") val billsCents: Int,
    @SerialName("buffer_cents") val bufferCents: Int,
    @SerialName("spend_cents") val spendCents: Int,
    @SerialName("safe_to_spend") val safeToSpend: String,
    @SerialName("slip_cents") val slipCents: Int,
    val effort: String,
    val note: String,
)
