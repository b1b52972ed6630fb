/*
 * Carries safe-to-spend figures through kotlinx.serialization, mapping snake_case keys to
 * properties; money is whole cents as Int.
 */
package fi.evnomex

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only the last five fields have null defaults, so input lacking them still decodes, while the
 * other six, including status, are required.
 */
@Serializable
data class SafeToSpendDto(
    @SerialName("left_cents") val leftCents: Int,
    @SerialName("weekly_cents") val weeklyCents: Int,
    @SerialName("spent_week_cents") val spentWeekCents: Int,
    @SerialName("days_left") val daysLeft: Int,
    @SerialName("per_day_cents") val perDayCents: Int,
    val status: String,
    @SerialName("income_months") val incomeMonths: Int? = null,
    @SerialName("income_cents") val incomeCents: Int? = null,
    @SerialName("essentials_cents") val essentialsCents: Int? = null,
    @SerialName("free_month_cents") val freeMonthCents: Int? = null,
    @SerialName("spent_week_count") val spentWeekCount: Int? = null,
)
