/*
 * Serializable bill: a name, a detail string and a whole-cent amount under amount_cents.
 */
package fi.evnomex

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BillDto(
    val name: String,
    @SerialName("amount_cents") val amountCents: Int,
    val detail: String,
)
