/*
 * Serializable card options whose every field has a default, so absent keys decode to null or an
 * empty choices list.
 */
package fi.evnomex

import kotlinx.serialization.Serializable

@Serializable
data class CardOptionsDto(
    val label: String? = null,
    val selected: String? = null,
    val note: String? = null,
    val choices: List<CardChoiceDto> = emptyList(),
)
