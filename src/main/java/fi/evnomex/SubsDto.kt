/*
 * Groups SubItemDto entries with month and year values, each an Int count of cents from snake_case
 * keys.
 */
package fi.evnomex

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SubsDto(
    val items: List<SubItemDto>,
    @SerialName("month_cents") val monthCents: Int,
    @SerialName("year_cents") val yearCents: Int,
)
