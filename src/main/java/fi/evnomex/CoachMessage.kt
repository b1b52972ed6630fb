/*
 * Holds one coach chat message whose role is required and whose other parts are all optional.
 */
package fi.evnomex

/**
 * Each optional field defaults to null, an empty list or false, so a message built from role alone
 * is valid and carries nothing else.
 */
data class CoachMessage(
    val role: String,
    val text: String? = null,
    val paragraphs: List<String> = emptyList(),
    val refused: Boolean = false,
    val fact: CoachFact? = null,
    val source: String? = null,
    val actionLabel: String? = null,
    val action: Screen? = null,
    val chart: List<ChartRow>? = null,
    val limit: String? = null,
    val lead: String? = null,
    val detail: String? = null,
    val card: AnswerCardDto? = null,
    val caption: String? = null,
    val followUps: List<FollowUpDto> = emptyList(),
    val homeAsk: HomeAsk? = null,
)
