package fi.evnomex

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// A savings product as delivered by the server, with optional goal fields.
@Serializable
data class SavingsAccountDto(
    @SerialName("account_id") val accountId: String,
    val kind: String,
    val name: String,
    // The sub-line under the name. Optional: a missing field deserializes to "".
    val subtitle: String = "",
    @SerialName("balance_cents") val balanceCents: Int,
    @SerialName("goal_cents") val goalCents: Int? = null,
    @SerialName("goal_for") val goalFor: String? = null,
    @SerialName("goal_share") val goalShare: Double? = null,
    // Progress toward the goal, in percent.
    @SerialName("goal_percent") val goalPercent: Int? = null,
)
