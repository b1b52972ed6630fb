/*
 * Holds three whole-cent amounts, serialized under the snake_case keys named in each SerialName.
 */
package fi.evnomex

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * unexpected_cents defaults to 0, so input that lacks it still decodes.
 */
@Serializable
data class BasketsDto(
    @SerialName("essentials_cents") val essentialsCents: Int,
    @SerialName("unexpected_cents") val unexpectedCents: Int = 0,
    @SerialName("everyday_cents") val everydayCents: Int,
)
