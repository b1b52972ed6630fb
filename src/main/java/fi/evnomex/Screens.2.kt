package fi.evnomex

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight

@Composable
private fun SpendingScreen(store: EvnoMexStore) {
    val v = store.spendingView
    val newest = store.newestSpendMonth
    Eyebrow(v.customerId)
    Hero(eur(v.totalOutCents))
    Lede(knownNote(v.note))
    // The month you are seeing; back steps one month earlier, forward is
    // offered until the newest known month is reached.
    Row(Modifier.fillMaxWidth(), Arrangement.SpaceBetween,
        Alignment.CenterVertically) {
        // The earlier link has no lower bound and is always offered.
        TextLink(t("T_earlier")) { store.loadSpending(shiftMonth(v.month, -1)) }
        Text(v.month, color = ink, fontWeight = FontWeight.SemiBold)
        // With no newest month known, the later link is always shown; a month at or past the
        // newest shows the latest note instead, so forward stops there.
        if (newest != null && v.month >= newest) {
            Note(t("T_latest"))
        } else {
            TextLink(t("T_later")) { store.loadSpending(shiftMonth(v.month, 1)) }
        }
    }
    CardBox {
        HoldRow(t("T_money_in_2"), t("T_salary_and_other_credits"),
            eur(v.totalInCents))
        SumRow("${v.lineCount} ${t("T_lines")}", eur(v.totalOutCents))
    }
    for (c in v.categories)
        ChevronRow(categoryLabel(c.name),
            "${c.count} · ${eur(c.amountCents)}") {
            // The raw category name is pushed, not the label shown.
            store.push(Screen.Category(c.name))
        }
}
