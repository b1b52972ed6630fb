/*
 * Holds a list of payments as one serializable object, keyed "payments".
 */
package fi.evnomex

import kotlinx.serialization.Serializable

@Serializable
data class PaymentsDto(val payments: List<PaymentDto>)
