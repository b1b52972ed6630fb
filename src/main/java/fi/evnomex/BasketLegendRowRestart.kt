/*
 * Stores one basket legend row's arguments as a (Composer, Int) function, so invoking it forwards
 * them unchanged, with composer and flags, to restartBasketLegendRow.
 */
package fi.evnomex

import androidx.compose.runtime.Composer

class BasketLegendRowRestart(
    val color: Long,
    val title: String,
    val description: String,
    val count: Int,
    val total: Int,
    val changed: Int
) : (Composer, Int) -> Unit {
    override fun invoke(
        composer: Composer,
        flags: Int
    ) = restartBasketLegendRow(
        color, title, description, count,
        total, changed, composer, flags
    )
}
