/*
 * Sorts newest first by comparing b's txDate against a's.
 */
package fi.evnomex

/** Newest transaction date first. */
class TxDateDescending : Comparator<SpendTxDto> {
    override fun compare(a: SpendTxDto, b: SpendTxDto): Int {
        return compareValues(b.txDate, a.txDate)
    }
}
