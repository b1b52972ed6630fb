/*
 * Holds one chart row: a label with its October and November amounts in integer cents.
 */
package fi.evnomex

data class ChartRow(val label: String, val octoberCents: Int, val novemberCents: Int)
