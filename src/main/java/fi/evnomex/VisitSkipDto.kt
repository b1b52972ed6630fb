package fi.evnomex

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One option of a visit cut: how many visits a month to skip and what that saves, in whole cents.
 */
@Serializable
data class VisitSkipDto(
    val skip: Int = 0,
    @SerialName("save_cents") val saveCents: Int = 0,
)
