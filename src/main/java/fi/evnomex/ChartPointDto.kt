/*
 * Serializable chart point carrying a label and two integer cent amounts, written under the
 * snake_case keys october_pace_cents and november_cents.
 */
package fi.evnomex

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ChartPointDto(
    val label: String,
    @SerialName("october_pace_cents") val octoberPaceCents: Int,
    @SerialName("november_cents") val novemberCents: Int,
)
