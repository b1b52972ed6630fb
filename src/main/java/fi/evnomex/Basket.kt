package fi.evnomex

/**
 * The three baskets. Each has a title, a line of text and a code that [fromCode]
 * turns back into one of these.
 */
enum class Basket(
    val title: String,
    val line: String,
    val code: String,
) {
    /**
     * Codes must stay distinct, since fromCode takes the first match.
     */
    Regular("Must, every month", "These leave even when you buy nothing else.", "regular"),
    Irregular("Must, when it happens", "You cannot skip these. You also cannot pick the day.", "irregular"),
    Everyday("Everyday", "Chosen one payment at a time. Food for the house is in here, and so is the money that slips through.", "everyday"),
    ;

    companion object {
        /**
         * Throws NoSuchElementException for an unknown code; matching is exact and case-sensitive.
         */
        fun fromCode(code: String): Basket = entries.first { it.code == code }
    }
}
