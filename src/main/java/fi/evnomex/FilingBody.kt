/*
 * Serializable request body that holds one required category string.
 */
package fi.evnomex

import kotlinx.serialization.Serializable

@Serializable
data class FilingBody(val category: String)
