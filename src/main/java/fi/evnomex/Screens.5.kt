package fi.evnomex

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Baskets: a pie of the month's basket sums with its legend, then one card per basket.
 */
@Composable
private fun BasketsScreen(store: EvnoMexStore) {
    SampleBanner()
    Lede(t("T_every_payment_sits_in_one_basket_the_first_two_hav"))
    MonthPicker(store)
    // One slice per basket in entries order, each a colour paired with that basket's sum for the
    // picked month.
    val parts = Basket.entries.map { basketColor(it) to store.basketSum(store.month, it) }
    Row(verticalAlignment = Alignment.CenterVertically) {
        Pie(parts)
        Spacer(Modifier.width(16.dp))
        Column(Modifier.weight(1f)) { BasketLegend(store, store.month) }
    }
    Basket.entries.forEach { b ->
        CardBox {
            Eyebrow(heading(b))
            Hero(eur(store.basketSum(store.month, b)), size = 32)
            Lede(detail(b))
            if (b == Basket.Everyday) {           // groceries versus slips for the Everyday basket
                Spacer(Modifier.height(8.dp))
                StackBar(listOf(Green to store.catSum(store.month, "Groceries"), Slip to store.slip(store.month)))
                Spacer(Modifier.height(6.dp))
                Note("${categoryLabel("Groceries")} ${eur(store.catSum(store.month, "Groceries"))} · ${t("T_slips_through")} ${eur(store.slip(store.month))}")
            }
            // This hint shows only on the Regular card and only while November is the picked
            // month.
            if (b == Basket.Regular && store.month == Month.Nov) {
                Spacer(Modifier.height(8.dp))
                Note(t("T_bills_due_before_payday_are_on_this_week_later_hol"))
            }
            store.categories().filter { it.basket == b }.forEach { c ->
                ChevronRow(categoryLabel(c.name)) { store.push(Screen.Category(c.name)) }
            }
            // This note appears only when the chevron list above it has no rows.
            if (store.categories().none { it.basket == b })
                // This note quotes October's Irregular total whatever month is picked and
                // whichever basket is empty.
                Note(t("T_nothing_in_this_basket_for_this_month_october_s_mu", eur(store.basketSum(Month.Oct, Basket.Irregular))))
        }
    }
}
