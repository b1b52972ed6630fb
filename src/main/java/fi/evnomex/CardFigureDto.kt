/*
 * Serializable labelled amount, held both as integer cents and as a text string.
 */
package fi.evnomex

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so decoding accepts absent keys; amountCents uses the serial name
 * amount_cents.
 */
@Serializable
data class CardFigureDto(
    val label: String = "",
    @SerialName("amount_cents") val amountCents: Int = 0,
    val amount: String = "",
)
