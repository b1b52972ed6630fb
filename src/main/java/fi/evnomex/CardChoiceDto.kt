/*
 * Serializable card choice with key, label, optional verdict and its detail, reference figure and
 * items; every field has a default, so missing keys decode.
 */
package fi.evnomex

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CardChoiceDto(
    val key: String = "",
    val label: String = "",
    val verdict: String? = null,
    @SerialName("verdict_detail") val verdictDetail: String? = null,
    val reference: CardFigureDto? = null,
    val items: List<CardItemDto> = emptyList(),
)
