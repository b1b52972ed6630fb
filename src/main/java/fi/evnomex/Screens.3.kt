package fi.evnomex

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// The category screen works out the payments in one category, their total and
// the bonus split, then lists them. Categories the ledger already knows are
// shown by the customer category view instead.
@Composable
private fun CategoryScreen(store: EvnoMexStore, name: String) {
    // The safe call chain yields null when there is no ledger, so the comparison with true sends
    // that case to the row-based view below.
    if (store.ledger?.spending?.categories?.any { it.name == name } == true) {
        CustomerCategory(store, name)
        return
    }
    val rows = store.rows().filter { it.category == name }
    val total = rows.sumOf { it.amountCents }
    val bonus = rows.filter { it.earnsBonus }.sumOf { it.amountCents }
    val bonusLine = when {
        // Both parts are named only when each is positive: with bonus 3000 and total 5000 cents
        // this shows eur(3000) and eur(2000).
        bonus > 0 && total - bonus > 0 -> t("T_earns_bonus_does_not", eur(bonus), eur(total - bonus))
        bonus > 0 -> t("T_all_of_this_earns_bonus")
        else -> t("T_none_of_this_earns_bonus")
    }
    // The heading takes its basket from the first row, and uses Everyday when the category has no
    // rows.
    val b = rows.firstOrNull()?.basket ?: Basket.Everyday
    Eyebrow("${heading(b)} · ${heading(store.month)}")
    Hero(eur(total))
    Lede(bonusLine)
    MonthPicker(store)
    if (rows.isEmpty()) Note(t("T_no_payments_in_this_category")) else rows.forEach { r ->
        Row(
            Modifier.fillMaxWidth().clickable { store.sheet = Sheet.PaymentSheet(r.id) }
                .padding(vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(Modifier.size(8.dp).clip(CircleShape).background(if (r.earnsBonus) green else line))
            Spacer(Modifier.width(10.dp))
            Column(Modifier.weight(1f)) {
                Text(r.place, fontSize = 16.sp, fontWeight = FontWeight.SemiBold, color = ink)
                // The separator is added only when there is a time label, so no trailing " · "
                // appears.
                Text(r.detail + if (r.whenLabel.isNotEmpty()) " · ${r.whenLabel}" else "", fontSize = 13.sp, color = secondary)
            }
            Text(shownAmount(r), fontWeight = FontWeight.SemiBold, color = ink)
        }
    }
}
