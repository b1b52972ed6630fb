/*
 * Carries a monthly investment plan and its yearly rows through kotlinx serialization.
 */
package fi.evnomex

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only monthly_cents must appear; absent keys take defaults.
 */
@Serializable
data class InvestDto(
    @SerialName("monthly_cents") val monthlyCents: Int,
    @SerialName("monthly_from") val monthlyFrom: String = "",
    @SerialName("rate_pct") val ratePct: Int = 0,
    val years: List<InvestYearDto> = emptyList(),
    val kid: String = "",
    val note: String = "",
)
