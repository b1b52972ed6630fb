package fi.evnomex

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Purchase figures, all amounts in integer cents. */
@Serializable
data class PurchaseDto(
    @SerialName("price_cents") val priceCents: Int,
    @SerialName("sgroup_now_cents") val sgroupNowCents: Int,
    @SerialName("sgroup_with_jacket_cents") val sgroupWithJacketCents: Int,
    @SerialName("gain_cents") val gainCents: Int,
    @SerialName("loss_cents") val lossCents: Int,
    @SerialName("over_slip_cents") val overSlipCents: Int,
    @SerialName("left_in_week_cents") val leftInWeekCents: Int,
)
