/*
 * Carries two Int cent amounts, left_after_salary_cents and holds_cents, mapped from snake_case
 * JSON keys through @SerialName.
 */
package fi.evnomex

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SummaryDto(
    @SerialName("left_after_salary_cents") val leftAfterSalaryCents: Int,
    @SerialName("holds_cents") val holdsCents: Int,
)
