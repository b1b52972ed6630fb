package fi.evnomex

import kotlinx.serialization.Serializable

/**
 * One customer's read paragraphs.
 * `today`, `spending` and `save` are required; `months`, `summary` and `transactions`
 * default to "" so a payload without them still parses.
 */
@Serializable
data class CustomerReadsDto(
    val today: String,
    val spending: String,
    val save: String,
    val months: String = "",
    val summary: String = "",
    val transactions: String = "",
)
