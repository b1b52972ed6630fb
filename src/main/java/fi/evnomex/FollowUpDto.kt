/*
 * Serializable text and category pair; each field becomes empty when it is missing from decoded
 * input.
 */
package fi.evnomex

import kotlinx.serialization.Serializable

@Serializable
data class FollowUpDto(
    val text: String = "",
    val category: String = "",
)
