/*
 * Serializable profile record; every field defaults to empty or zero, so JSON lacking any field
 * still decodes.
 */
package fi.evnomex

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName binds four properties to snake_case JSON keys, while key, window and months keep
 * their own names.
 */
@Serializable
data class SpenderProfileDto(
    val key: String = "",
    val window: String = "",
    @SerialName("big_buys") val bigBuys: Int = 0,
    @SerialName("threshold_cents") val thresholdCents: Int = 0,
    @SerialName("flex_payments") val flexPayments: Int = 0,
    @SerialName("months_with_essentials") val monthsWithEssentials: Int = 0,
    val months: Int = 0,
)
