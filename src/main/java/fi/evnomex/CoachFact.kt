/*
 * Plain data holder of three text fields, not marked serializable, unlike ChartsDto.
 */
package fi.evnomex

data class CoachFact(
    val kicker: String,
    val figure: String,
    val because: String,
)
