/*
 * Pairs a named category and its Basket with a total in integer cents.
 */
package fi.evnomex

data class CategoryTotal(val name: String, val basket: Basket, val amountCents: Int)
