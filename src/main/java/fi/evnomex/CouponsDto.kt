/*
 * Carries one customer's coupons, a note and two counts through kotlinx serialization.
 */
package fi.evnomex

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only customerId is required, so input without the other fields decodes them as empty or zero.
 */
@Serializable
data class CouponsDto(
    @SerialName("customer_id") val customerId: String,
    val note: String = "",
    val count: Int = 0,
    @SerialName("activated_count") val activatedCount: Int = 0,
    val coupons: List<CouponDto> = emptyList(),
)
