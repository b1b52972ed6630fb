/*
 * Carries one payment record to and from JSON through kotlinx.serialization, mapping the
 * snake_case keys to camelCase properties, such as the JSON key "when" to whenLabel.
 */
package fi.evnomex

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No property has a default value, so decoding fails when any key is missing.
 */
@Serializable
data class PaymentDto(
    val id: Int,
    val month: String,
    val place: String,
    @SerialName("amount_cents") val amountCents: Int,
    val amount: String,
    val category: String,
    val basket: String,
    @SerialName("basket_name") val basketName: String,
    @SerialName("earns_bonus") val earnsBonus: Boolean,
    @SerialName("when") val whenLabel: String,
    val detail: String,
    val key: String,
    @SerialName("filed_by_customer") val filedByCustomer: Boolean,
    val recurring: Boolean,
    @SerialName("in_slip") val inSlip: Boolean,
    val reason: String,
)
