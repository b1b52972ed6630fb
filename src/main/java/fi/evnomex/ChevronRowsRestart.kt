package fi.evnomex

import androidx.compose.runtime.Composer

/**
 * Holds one restartChevronRows call's arguments so it can later be invoked with only a Composer.
 */
class ChevronRowsRestart(
    private val title1: String,
    private val detail1: String,
    private val onClick1: () -> Unit,
    private val title2: String,
    private val detail2: String,
    private val onClick2: () -> Unit,
    private val changed: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, value: Int) {
        // The incoming Int is ignored. The stored flags are passed on with bit 0 always set.
        restartChevronRows(title1, detail1, onClick1, title2, detail2, onClick2, composer, changed or 1)
    }
}
