package fi.evnomex

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Bonus tier: a spend threshold in cents and the percentage that applies from it. */
@Serializable
data class BonusStepDto(
    @SerialName("at_cents") val atCents: Int,
    val pct: Double,
)
