/*
 * Serializable summary that nests ImpulseDayDto entries as both a day list and a single peak day,
 * using snake_case JSON keys for the two visit counts.
 */
package fi.evnomex

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ImpulseDto(
    val count: Int,
    val days: List<ImpulseDayDto>,
    val peak: ImpulseDayDto,
    @SerialName("coffee_visits") val coffeeVisits: Int,
    @SerialName("wolt_orders") val woltOrders: Int,
)
