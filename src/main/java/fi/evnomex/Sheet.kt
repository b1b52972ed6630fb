package fi.evnomex

/** Bottom-sheet layers. */
sealed interface Sheet {
    /** The detail sheet for one account, by its id. */
    data class Account(val id: String) : Sheet
    /**
     * These three carry no data; each is one shared instance.
     */
    data object Book : Sheet
    data object Privacy : Sheet
    data object About : Sheet
    /** A payment, identified by its numeric id. */
    data class PaymentSheet(val id: Int) : Sheet
}
