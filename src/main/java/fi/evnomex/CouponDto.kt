package fi.evnomex

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One offer as the backend sends it. Only the id and title are required; every
 * other field falls back to an empty or null default when absent.
 */
@Serializable
data class CouponDto(
    @SerialName("coupon_id") val couponId: String,
    val title: String,
    val description: String = "",
    val benefit: String = "",
    val product: String = "",
    @SerialName("value_cents") val valueCents: Int? = null,
    val value: String? = null,
    val percent: Double? = null,
    @SerialName("min_spend_cents") val minSpendCents: Int? = null,
    @SerialName("min_spend") val minSpend: String? = null,
    @SerialName("days_left") val daysLeft: Int = 0,
    val reason: String = "",
    val terms: String = "",
    val activated: Boolean = false,
    val activate: String = "",
    val deactivate: String = "",
    val brand: String = "",
    val line: String = "",
    val tag: String? = null,
    @SerialName("uses_per_month") val usesPerMonth: Int? = null,
    @SerialName("used_this_month") val usedThisMonth: Int? = null,
    @SerialName("renews_on") val renewsOn: String? = null,
    @SerialName("campaign_title") val campaignTitle: String? = null,
    @SerialName("valid_from") val validFrom: String = "",
    @SerialName("valid_to") val validTo: String = "",
)
