/*
 * Holds one item's id, name, use and amount as whole cents, decoded by kotlinx.serialization from
 * an amount_cents key.
 */
package fi.evnomex

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SubItemDto(
    val id: String,
    val name: String,
    @SerialName("amount_cents") val amountCents: Int,
    val use: String,
)
