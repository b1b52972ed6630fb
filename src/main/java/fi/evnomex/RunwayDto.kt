/*
 * Holds six integer figures as a kotlinx-serializable record for JSON exchange.
 */
package fi.evnomex

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only days and count keep their property names as JSON keys; SerialName gives the others
 * snake_case keys.
 */
@Serializable
data class RunwayDto(
    val days: Int,
    @SerialName("rent_cents") val rentCents: Int,
    @SerialName("variable_cents") val variableCents: Int,
    val count: Int,
    @SerialName("per_day_cents") val perDayCents: Int,
    @SerialName("left_days") val leftDays: Int,
)
