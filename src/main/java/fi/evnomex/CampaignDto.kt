package fi.evnomex

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Campaign summary. */
@Serializable
data class CampaignDto(
    @SerialName("campaign_id") val campaignId: String,
    val title: String,
    val brand: String = "",
    val description: String = "",
    @SerialName("days_left") val daysLeft: Int = 0,
    @SerialName("coupon_count") val couponCount: Int = 0,
    val terms: String = "",
    @SerialName("starts_on") val startsOn: String = "",
    @SerialName("ends_on") val endsOn: String = "",
)
