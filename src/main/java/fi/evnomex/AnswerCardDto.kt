/*
 * Holds one answer card for kotlinx.serialization: a kind and title, plus optional figures,
 * verdict, items and nested sections.
 */
package fi.evnomex

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so absent keys decode as empty strings, an empty list or null;
 * verdictDetail alone reads the key verdict_detail.
 */
@Serializable data class AnswerCardDto(
    val kind: String = "",
    val title: String = "",
    val context: String? = null,
    val headline: CardFigureDto? = null,
    val reference: CardFigureDto? = null,
    val verdict: String? = null,
    @SerialName("verdict_detail") val verdictDetail: String? = null,
    val items: List<CardItemDto> = emptyList(),
    val baskets: BasketsDto? = null,
    val options: CardOptionsDto? = null,
    val how: String? = null,
    val screen: String? = null,
    val profile: SpenderProfileDto? = null,
    val cut: VisitCutDto? = null,
    val invest: InvestDto? = null,
)
