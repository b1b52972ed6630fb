/*
 * Defines a kotlinx.serialization record that holds cent amounts as Int values, beside string
 * fields, a percent value and a selection flag.
 */
package fi.evnomex

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class EffortRowDto(
    val id: String,
    val name: String,
    @SerialName("save_cents") val saveCents: Int,
    val save: String,
    @SerialName("slip_cents") val slipCents: Int,
    val slip: String,
    @SerialName("salary_percent") val salaryPercent: Int,
    val selected: Boolean,
    @SerialName("piles_cents") val pilesCents: Map<String, Int>,
)
