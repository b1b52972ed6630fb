/*
 * Holds one customer's account snapshot, decoded from or encoded to JSON with
 * kotlinx.serialization; SerialName maps each snake_case key to a camelCase property. Amounts come
 * as integer cents, and the balance also comes as a formatted string.
 */
package fi.evnomex

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Properties without a default must be present when decoding, or decoding fails; those that
 * default to null may be absent.
 */
@Serializable
data class CustomerTodayDto(
    val kind: String,
    val screen: String,
    @SerialName("customer_id") val customerId: String,
    @SerialName("postal_code") val postalCode: String,
    val age: Int,
    @SerialName("account_id") val accountId: String,
    @SerialName("mortgage_customer_id") val mortgageCustomerId: String? = null,
    @SerialName("mortgage_decision") val mortgageDecision: String? = null,
    @SerialName("as_of") val asOf: String,
    val today: String? = null,
    @SerialName("balance_cents") val balanceCents: Int,
    val balance: String,
    @SerialName("latest_salary_cents") val latestSalaryCents: Int? = null,
    @SerialName("latest_salary_date") val latestSalaryDate: String? = null,
    val month: String,
    @SerialName("month_in_cents") val monthInCents: Int,
    @SerialName("month_out_cents") val monthOutCents: Int,
    @SerialName("transaction_count") val transactionCount: Int,
    @SerialName("first_date") val firstDate: String,
    @SerialName("safe_to_spend") val safeToSpend: SafeToSpendDto? = null,
    val note: String,
)
