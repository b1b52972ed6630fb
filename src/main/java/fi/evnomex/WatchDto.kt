package fi.evnomex

import kotlinx.serialization.Serializable

/**
 * The /watch answer: the rows to look at twice and a closing note. Both keys are required.
 */
@Serializable
data class WatchDto(
    val items: List<WatchItemDto>,
    val note: String,
)
