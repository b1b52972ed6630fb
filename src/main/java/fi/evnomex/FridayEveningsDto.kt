/*
 * Serializable record of a count and an amount in cents for one category and month; the amount is
 * serialized under the name amount_cents.
 */
package fi.evnomex

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FridayEveningsDto(
    val category: String,
    val month: String,
    val count: Int,
    @SerialName("amount_cents") val amountCents: Int,
)
