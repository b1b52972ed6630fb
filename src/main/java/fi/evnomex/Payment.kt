/*
 * Holds one payment as an immutable value; the last four fields have defaults, so callers may
 * leave them out.
 */
package fi.evnomex

/**
 * Being a data class, equality, hashCode and copy use every constructor field.
 */
data class Payment(
    val id: Int,
    val month: Month,
    val place: String,
    val amountCents: Int,
    val category: String,
    val basket: Basket,
    val earnsBonus: Boolean,
    val whenLabel: String,
    val detail: String,
    val key: String,
    val filedByCustomer: Boolean = false,
    val inSlip: Boolean = false,
    val reason: String = "",
    val amount: String = "",
)
