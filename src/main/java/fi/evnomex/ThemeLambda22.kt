package fi.evnomex

import androidx.compose.runtime.Composer

/**
 * Holds one themeLambda call's arguments so it can later be invoked with only a Composer.
 */
class ThemeLambda22 constructor(
    private val text1: String,
    private val text2: String,
    private val action1: () -> Unit,
    private val text3: String,
    private val text4: String,
    private val action2: () -> Unit,
    private val changed: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, value: Int) {
        val text1 = text1
        val text2 = text2
        val action1 = action1
        val text3 = text3
        val text4 = text4
        val action2 = action2
        // The incoming Int is ignored. The stored flags are passed on with bit 0 always set.
        val changed = changed or 1
        val cachedComposer: Composer = (composer)
        themeLambda(text1, text2, action1, text3, text4, action2, cachedComposer, changed)
    }
}
