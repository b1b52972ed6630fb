/*
 * Holds the display text for one account entry, keyed by id.
 */
package fi.evnomex

data class AccountCopy(
    val id: String,
    val title: String,
    val subtitle: String,
    val body: String,
)
