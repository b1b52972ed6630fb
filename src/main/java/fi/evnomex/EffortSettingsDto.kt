/*
 * Carries effort settings as a kotlinx-serializable data class.
 */
package fi.evnomex

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class EffortSettingsDto(
  val selected: String,
  val efforts: List<EffortRowDto>,
  @SerialName("asp_min_cents") val aspMinCents: Int,
  @SerialName("asp_max_cents") val aspMaxCents: Int,
  val note: String,
  val today: TodayDto? = null,
)
