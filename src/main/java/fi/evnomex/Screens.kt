package fi.evnomex

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlin.text.Regex

/**
 * Group 1 captures the two digits before a colon when they follow a "T", a space or a colon, so
 * "T14:30" or " 14:30" gives "14".
 */
private val HourPattern = Regex("[T :]([0-9]{2}):[0-9]{2}")

/** The main area: tab roots and the coach draw themselves; every other screen
 *  goes in a padded, vertically scrolling column. */
@Composable
fun ScreenBody(store: EvnoMexStore, modifier: Modifier = Modifier) {
    // Binding the subject to screen lets the inner when smart-cast to Screen.Category and read
    // name. The first five cases get the bare modifier, so they handle their own scrolling and
    // padding.
    when (val screen = store.current) {
        Screen.Today -> HomeRoot(store, modifier)
        Screen.Insight -> InsightRoot(store, modifier)
        Screen.Save -> SavingsRoot(store, modifier)
        Screen.Offers -> OffersRoot(store, modifier)
        Screen.Coach -> CoachScreen(store, modifier)
        else -> Column(
            modifier
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp)
                .padding(top = 16.dp, bottom = 28.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Every screen not handled above lands here inside the shared scroll column.
            when (screen) {
                Screen.Home -> HomeScreen(store)
                Screen.Spending -> SpendingScreen(store)
                is Screen.Category -> CategoryScreen(store, screen.name)
                Screen.Baskets -> BasketsScreen(store)
                Screen.Charts -> ChartsScreen(store)
                Screen.Purchase -> PurchaseScreen(store)
                Screen.Spender -> SpenderScreen(store)
                Screen.Week -> WeekScreen(store)
                Screen.Cut -> CutScreen(store)
                Screen.Subs -> SubsScreen(store)
                Screen.Loan -> LoanScreen(store)
                Screen.Bonus -> BonusScreen(store)
                Screen.Watch -> WatchScreen(store)
                Screen.Impulse -> ImpulseScreen(store)
                Screen.Runway -> RunwayScreen(store)
                // The four tab roots and the coach render in their own branch above.
                Screen.Today, Screen.Insight, Screen.Save, Screen.Offers, Screen.Coach -> Unit
            }
        }
    }
}
