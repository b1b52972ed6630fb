/*
 * Serializable reply whose refusal flag and disclaimer are required, while every other field
 * defaults to null.
 */
package fi.evnomex

import kotlinx.serialization.Serializable

@Serializable
data class CoachResponseDto(
    val refused: Boolean,
    val disclaimer: String,
    val source: String? = null,
    val fact: FactDto? = null,
    val next: String? = null,
    val screen: String? = null,
    val limit: String? = null,
)
