/*
 * Holds one day's account snapshot for JSON encoding and decoding with kotlinx.serialization,
 * giving most money amounts both as integer cents and as a ready-made string.
 */
package fi.evnomex

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TodayDto(
    @SerialName("customer_name") val customerName: String,
    val today: String,
    val payday: String,
    val account: String,
    val effort: String,
    @SerialName("effort_name") val effortName: String,
    @SerialName("balance_cents") val balanceCents: Int,
    val balance: String,
    @SerialName("salary_cents") val salaryCents: Int,
    val salary: String,
    @SerialName("safe_to_spend_cents") val safeToSpendCents: Int,
    @SerialName("safe_to_spend") val safeToSpend: String,
    @SerialName("save_cents") val saveCents: Int,
    val save: String,
    @SerialName("slip_cents") val slipCents: Int,
    val slip: String,
    @SerialName("slipped_since_friday_cents") val slippedSinceFridayCents: Int,
    @SerialName("slipped_since_friday") val slippedSinceFriday: String,
    @SerialName("buffer_cents") val bufferCents: Int,
    @SerialName("card_blocked") val cardBlocked: Boolean = false,
    val note: String,
)
