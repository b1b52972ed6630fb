package fi.evnomex

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Wire shape of the spending answer: monthly totals, categories and transactions.
@Serializable
data class SpendingDto(
    val kind: String,
    val screen: String,
    @SerialName("customer_id") val customerId: String,
    @SerialName("account_id") val accountId: String,
    val month: String,
    @SerialName("total_in_cents") val totalInCents: Int,
    @SerialName("total_out_cents") val totalOutCents: Int,
    @SerialName("line_count") val lineCount: Int,
    val categories: List<SpendCategoryDto>,
    val transactions: List<SpendTxDto>,
    /** Optional on the wire; absent means null. */
    val highlights: HighlightsDto? = null,
    /** Optional on the wire; absent means null. */
    val baskets: BasketsDto? = null,
    val note: String,
)
