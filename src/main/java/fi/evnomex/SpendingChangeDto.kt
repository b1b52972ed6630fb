/*
 * Carries one category's spending count and cents for a month beside its prior month, using
 * snake_case serial names for multiword fields.
 */
package fi.evnomex

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * deltaCents is stored as supplied; nothing here derives it from amountCents and priorCents.
 */
@Serializable
data class SpendingChangeDto(
    val category: String,
    val month: String,
    @SerialName("prior_month") val priorMonth: String,
    val count: Int,
    @SerialName("amount_cents") val amountCents: Int,
    @SerialName("prior_count") val priorCount: Int,
    @SerialName("prior_cents") val priorCents: Int,
    @SerialName("delta_cents") val deltaCents: Int,
)
