/*
 * Serializable campaign list with a note and count; every field has a default, so missing keys
 * still decode.
 */
package fi.evnomex

import kotlinx.serialization.Serializable

@Serializable
data class CampaignsDto(
    val note: String = "",
    val count: Int = 0,
    val campaigns: List<CampaignDto> = emptyList(),
)
