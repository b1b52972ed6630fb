package fi.evnomex

/** One row of the compact impulse-buy summary: when, how many, which
 *  places, totalling. */
data class ImpulseDay(
    val whenLabel: String,
    val count: Int,
    val places: List<String>,
    val amountCents: Int,
)
