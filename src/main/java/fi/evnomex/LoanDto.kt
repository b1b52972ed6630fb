/*
 * Defines the JSON shape of a loan quote, mapping snake_case keys onto Kotlin properties for
 * kotlinx.serialization.
 */
package fi.evnomex

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Most amounts appear both as an Int and as a String field, and the price is in euros while the
 * others are in cents; offer and decision may be absent and then default to null.
 */
@Serializable
data class LoanDto(
    @SerialName("price_eur") val priceEur: Int,
    @SerialName("down_cents") val downCents: Int,
    @SerialName("loan_cents") val loanCents: Int,
    val years: Int,
    @SerialName("rate_percent") val ratePercent: Double,
    @SerialName("monthly_cents") val monthlyCents: Int,
    val monthly: String,
    @SerialName("stress_6pct_cents") val stress6pctCents: Int,
    @SerialName("stress_6pct") val stress6pct: String,
    val offer: String? = null,
    val decision: String? = null,
    val note: String,
)
