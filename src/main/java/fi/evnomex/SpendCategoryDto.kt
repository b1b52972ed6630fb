/*
 * Carries one spend category's name, count and amounts for kotlinx serialization.
 */
package fi.evnomex

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only amountCents is renamed, to the serialized key "amount_cents".
 */
@Serializable
data class SpendCategoryDto(
    val name: String,
    val count: Int,
    @SerialName("amount_cents") val amountCents: Int,
    val amount: String,
)
