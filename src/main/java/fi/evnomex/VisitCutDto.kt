/*
 * Serializable record of one category's visits, cents per visit, the selected index and skip
 * options; missing JSON fields fall back to their defaults.
 */
package fi.evnomex

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class VisitCutDto(
    val category: String = "",
    val visits: Int = 0,
    @SerialName("visit_cents") val visitCents: Int = 0,
    val selected: Int = 0,
    val options: List<VisitSkipDto> = emptyList(),
)
