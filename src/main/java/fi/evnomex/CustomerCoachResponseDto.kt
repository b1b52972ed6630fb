package fi.evnomex

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Response of the customer coach.
 *
 * [answer] is the plain-text reply. [category] / [lead] / [detail] / [card] /
 * [caption] / [followUps] are optional structured parts of the same reply.
 */
@Serializable
data class CustomerCoachResponseDto(
    @SerialName("customer_id") val customerId: String,
    val answer: String,
    val model: String = "",
    val source: String = "",
    @SerialName("uses_customer_data") val usesCustomerData: Boolean = false,
    val disclaimer: String,
    val category: String? = null,
    val lead: String? = null,
    val detail: String? = null,
    val card: AnswerCardDto? = null,
    val caption: String? = null,
    @SerialName("follow_ups") val followUps: List<FollowUpDto> = emptyList(),
)
