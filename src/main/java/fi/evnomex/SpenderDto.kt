/*
 * Holds a serializable record of spending amounts in whole cents, plus a line count, read from
 * snake_case keys.
 */
package fi.evnomex

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No property has a default, so decoding fails when any key is missing; lines is read from the key
 * "lines".
 */
@Serializable
data class SpenderDto(
    @SerialName("october_out_cents") val octoberOutCents: Int,
    @SerialName("must_every_month_cents") val mustEveryMonthCents: Int,
    @SerialName("must_when_it_happens_cents") val mustWhenItHappensCents: Int,
    @SerialName("everyday_cents") val everydayCents: Int,
    @SerialName("slip_cents") val slipCents: Int,
    val lines: Int,
)
