package fi.evnomex

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire shape of a customer's Save analysis.
 *
 * The latest-deposit fields are optional and default to null. The savings account list and
 * its total are optional as well and default to empty and 0.
 */
@Serializable
data class CustomerSaveDto(
    val kind: String,
    val screen: String,
    @SerialName("customer_id") val customerId: String,
    @SerialName("account_id") val accountId: String,
    val years: Int,
    @SerialName("window_start") val windowStart: String,
    @SerialName("window_end") val windowEnd: String,
    val deposits: Int,
    @SerialName("deposited_cents") val depositedCents: Int,
    val deposited: String,
    @SerialName("latest_deposit_cents") val latestDepositCents: Int? = null,
    @SerialName("latest_deposit_date") val latestDepositDate: String? = null,
    @SerialName("balance_cents") val balanceCents: Int,
    @SerialName("savings_accounts") val savingsAccounts: List<SavingsAccountDto> = emptyList(),
    @SerialName("savings_total_cents") val savingsTotalCents: Int = 0,
    val note: String,
)
