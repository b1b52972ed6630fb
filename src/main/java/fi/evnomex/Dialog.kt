/*
 * Holds a dialog's title, body, two button labels and a Confirm value.
 */
package fi.evnomex

data class Dialog(
    val title: String,
    val body: String,
    val dismissLabel: String,
    val confirmLabel: String,
    val confirm: Confirm,
)
