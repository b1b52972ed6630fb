/*
 * One yearly row of an investment, amounts in cents.
 */
package fi.evnomex

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * All four keys are required when decoding.
 */
@Serializable
data class InvestYearDto(
    val years: Int,
    @SerialName("put_in_cents") val putInCents: Int,
    @SerialName("growth_cents") val growthCents: Int,
    @SerialName("total_cents") val totalCents: Int,
)
