/*
 * Serializable body with a single text field, encoded under the key text.
 */
package fi.evnomex

import kotlinx.serialization.Serializable

@Serializable
data class AskBody(val text: String)
