package fi.evnomex

/**
 * Compare largest spend first (descending [CategoryTotal.amountCents]).
 */
class EvnoMexStoreCategoriesComparator : Comparator<CategoryTotal> {
    /**
     * Passing b before a reverses the order: 500 versus 200 gives negative, so 500 sorts first.
     */
    override fun compare(
        a: CategoryTotal,
        b: CategoryTotal,
    ): Int = compareValues(b.amountCents, a.amountCents)
}
