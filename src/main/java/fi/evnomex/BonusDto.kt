/*
 * Carries bonus figures to and from JSON, with money amounts as whole cents in Int and rates as
 * Double percentages, and maps each property to a snake_case key.
 */
package fi.evnomex

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The six nullable fields default to null, so JSON may omit them. Every other field has no default
 * and must be present, or decoding fails. The steps and note fields have no SerialName, so their
 * JSON keys are the property names.
 */
@Serializable
data class BonusDto(
    @SerialName("november_sgroup_cents") val novemberSgroupCents: Int,
    @SerialName("november_bonus_cents") val novemberBonusCents: Int,
    @SerialName("november_rate_pct") val novemberRatePct: Double,
    @SerialName("october_sgroup_cents") val octoberSgroupCents: Int,
    @SerialName("october_bonus_cents") val octoberBonusCents: Int,
    @SerialName("october_rate_pct") val octoberRatePct: Double,
    @SerialName("next_step_cents") val nextStepCents: Int? = null,
    @SerialName("next_rate_pct") val nextRatePct: Double? = null,
    @SerialName("gap_cents") val gapCents: Int? = null,
    @SerialName("bonus_at_next_cents") val bonusAtNextCents: Int? = null,
    @SerialName("gain_cents") val gainCents: Int? = null,
    @SerialName("loss_cents") val lossCents: Int? = null,
    @SerialName("visa_on_gap_cents") val visaOnGapCents: Int? = null,
    @SerialName("week_at_cents") val weekAtCents: Int,
    @SerialName("month_at_cents") val monthAtCents: Int,
    @SerialName("month_bonus_cents") val monthBonusCents: Int,
    @SerialName("food_only_cents") val foodOnlyCents: Int,
    @SerialName("food_only_bonus_cents") val foodOnlyBonusCents: Int,
    val steps: List<BonusStepDto>,
    val note: String,
)
