/*
 * Maps a JSON object onto Int cent amounts and an order count via kotlinx.serialization.
 */
package fi.evnomex

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DiningDto(
    @SerialName("dining_cents") val diningCents: Int,
    val orders: Int,
    @SerialName("meal_cents") val mealCents: Int,
    @SerialName("fifth_cents") val fifthCents: Int,
    @SerialName("once_cents") val onceCents: Int,
    @SerialName("twice_cents") val twiceCents: Int,
    @SerialName("wolt_cents") val woltCents: Int,
    @SerialName("rosso_cents") val rossoCents: Int,
)
