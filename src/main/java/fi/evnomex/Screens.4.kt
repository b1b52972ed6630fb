package fi.evnomex

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** One category's transactions for the month, grouped by time of day. */
@Composable
private fun CustomerCategory(store: EvnoMexStore, name: String) {
    val spending = store.spendingView
    val txs = spending.transactions
        .filter { it.category == name }
        .sortedByDescending { it.txDate }
    val total = txs.sumOf { it.amountCents }

    val month = monthName(spending.month, store.language)
        .replaceFirstChar { it.uppercase() }
    Text(
        "${categoryLabel(name)} · $month",
        color = ink, fontSize = 20.sp, fontWeight = FontWeight.Bold,
    )
    Text(
        buildAnnotatedString {
            withStyle(SpanStyle(color = ink, fontWeight = FontWeight.Bold)) { append(eur(total)) }
            append(" · ")
            // Only exactly one visit takes the singular string. Zero uses the plural form.
            append(if (txs.size == 1) t("T_one_visit") else t("T_n_visits", txs.size))
        },
        color = secondary, fontSize = 15.sp,
    )

    // The early return comes after the header, so an empty category still shows a zero total and
    // visit count before the note.
    if (txs.isEmpty()) {
        Note(t("T_no_lines_in_this_category_for", spending.month))
        return
    }
    Text(t("T_tap_group"), color = graphite, fontSize = 15.sp)

    // Groups follow TimeBucket declaration order, not the order first seen in txs, so the list
    // does not reorder as newer transactions arrive.
    val groups = txs.groupBy(::timeBucket).toList()
        .sortedBy { it.first.ordinal }
    // Open by default when there is a single time group.
    // Kept per category: a tap sets null to close the open group.
    var open by remember(name) {
        mutableStateOf<TimeBucket?>(groups.singleOrNull()?.first)
    }

    WhiteList {
        groups.forEachIndexed { i, (bucket, rows) ->
            if (i > 0) Hairline()
            // open holds one bucket, so at most one group is expanded. Tapping another group
            // switches to it, and tapping the open one closes it.
            val expanded = open == bucket
            Row(
                Modifier.fillMaxWidth()
                    .heightIn(min = 60.dp)
                    .clickable { open = if (expanded) null else bucket }
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                    Text(label(bucket), color = ink, fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
                    Text(
                        if (rows.size == 1) t("T_one_visit") else t("T_n_visits", rows.size),
                        color = secondary, fontSize = 13.sp,
                    )
                }
                // Each transaction falls into exactly one bucket, so these subtotals add up to the
                // header total.
                Text(eur(rows.sumOf { it.amountCents }),
                    color = ink, fontSize = 17.sp, fontWeight = FontWeight.Bold, style = tabular)
                Spacer(Modifier.width(12.dp))
                // Rotating by 90° turns the right-pointing chevron downward while the group is
                // open.
                Glyph(Icon.ChevronRight, tertiary, 16.dp, 2.6f,
                    modifier = Modifier.rotate(if (expanded) 90f else 0f))
            }
            if (expanded) {
                Column(
                    Modifier.fillMaxWidth().padding(start = 16.dp, end = 16.dp, bottom = 12.dp),
                ) {
                    // Within a group, rows keep the newest-first order of txs, because groupBy
                    // preserves element order.
                    rows.forEach { tx ->
                        Row(
                            Modifier.fillMaxWidth().heightIn(min = 32.dp),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // listOfNotNull drops a missing date or time, so " · " appears only
                            // when both parts are present.
                            Text(
                                listOfNotNull(formatAsOf(tx.txDate, store.language), clockTime(tx.txTimestamp))
                                    .joinToString(" · "),
                                Modifier.weight(1f), color = graphite, fontSize = 15.sp,
                                overflow = TextOverflow.Ellipsis, maxLines = 1,
                            )
                            Spacer(Modifier.width(8.dp))
                            Text(eur(tx.amountCents), color = graphite, fontSize = 15.sp, style = tabular)
                        }
                    }
                }
            }
        }
    }
}
