/*
 * Describes one customer session in JSON, mapping snake_case keys to properties; the mortgage
 * fields and note may be absent and then default to null.
 */
package fi.evnomex

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field without a default is required, so decoding JSON that lacks one fails.
 */
@Serializable
data class CustomerSessionDto(
    @SerialName("customer_id") val customerId: String,
    @SerialName("postal_code") val postalCode: String,
    val age: Int,
    @SerialName("account_id") val accountId: String,
    @SerialName("mortgage_customer_id") val mortgageCustomerId: String? = null,
    @SerialName("mortgage_decision") val mortgageDecision: String? = null,
    @SerialName("as_of") val asOf: String,
    @SerialName("balance_cents") val balanceCents: Int,
    val balance: String,
    @SerialName("transaction_count") val transactionCount: Int,
    val reads: CustomerReadsDto,
    val note: String? = null,
)
