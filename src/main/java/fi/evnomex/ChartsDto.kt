/*
 * Serializable payload that pairs a list of chart points with one note string.
 */
package fi.evnomex

import kotlinx.serialization.Serializable

@Serializable
data class ChartsDto(
    val rows: List<ChartPointDto>,
    val note: String,
)
