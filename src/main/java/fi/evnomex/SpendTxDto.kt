package fi.evnomex

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Flat transaction row. */
@Serializable
data class SpendTxDto(
  @SerialName("tx_date") val txDate: String,
  @SerialName("tx_timestamp") val txTimestamp: String,
  val category: String,
  @SerialName("amount_cents") val amountCents: Int,
  val amount: String,
  @SerialName("balance_cents") val balanceCents: Int,
  @SerialName("transaction_type") val transactionType: String,
  @SerialName("merchant_id") val merchantId: String? = null,
  @SerialName("mcc_code") val mccCode: String? = null,
)
