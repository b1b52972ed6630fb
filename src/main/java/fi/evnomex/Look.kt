/*
 * Pairs a name with an amount in cents and a nullable delta in cents.
 */
package fi.evnomex

data class Look(val name: String, val nowCents: Int, val deltaCents: Int?)
