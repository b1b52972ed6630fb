/*
 * Draws two collapsible spending summaries for the given month, essentials then everyday, inside a
 * column. The caller owns the open state, which holds the index of the expanded section or null,
 * so at most one section shows its category rows at a time. Each header shows the negated sum of
 * its rows' cents, and each category row opens that category's screen through the store. All
 * amounts pass through masked together with the hidden flag.
 */
package fi.evnomex

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun ColumnScope.OverviewSectionContent(
    month: String,
    essentials: List<SpendCategoryDto>,
    everyday: List<SpendCategoryDto>,
    open: MutableState<Int?>,
    hidden: Boolean,
    store: EvnoMexStore,
) {
    val summaryRows = listOf(
        t("T_essentials_in", month) to essentials,
        t("T_everyday_in", month) to everyday,
    )
    // Index 0 is essentials and 1 is everyday, and that index is what the open state stores, so
    // reordering this list changes which section a saved index refers to. A Hairline goes before
    // every section but the first, so it only separates sections.
    summaryRows.forEachIndexed { index, (label, rows) ->
        if (index > 0) Hairline()
        // Since the open state holds one index, expanding one section implicitly collapses the
        // other.
        val isOpen = open.value == index
        Row(
            Modifier
                .fillMaxWidth()
                .heightIn(min = 56.dp)
                // Tapping the open section collapses it, otherwise it becomes the open one.
                .clickable(onClick = remember(isOpen, index) { { open.value = if (isOpen) null else index } })
                .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                label,
                modifier = Modifier.weight(1f),
                color = ink,
                fontSize = 17.sp,
            )
            // Amounts are negated before display, so rows of -1250 and -300 cents give a total of
            // 1550. An empty list gives 0.
            val total = rows.sumOf { -it.amountCents }
            Text(
                masked(hidden, total),
                color = secondary,
                fontSize = 17.sp,
                fontWeight = FontWeight.Medium,
                style = Tabular,
            )
            Spacer(Modifier.width(12.dp))
            // The chevron turns 90 degrees while its section is expanded.
            Glyph(
                Icon.ChevronRight,
                pace,
                size = 16.dp,
                stroke = 2.6f,
                modifier = Modifier.rotate(if (isOpen) 90f else 0f),
            )
        }
        if (isOpen) {
            // Each row's tap pushes a category screen keyed by the row's name onto the store.
            rows.forEach { row ->
                Row(
                    Modifier
                        .fillMaxWidth()
                        .clickable { store.push(Screen.Category(row.name)) }
                        .padding(start = 16.dp, end = 16.dp, bottom = 12.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top,
                ) {
                    Text(
                        categoryLabel(row.name),
                        color = graphite,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Medium,
                    )
                    // The row amount is negated the same way as the header total, so the rows add
                    // up to the header figure.
                    Text(
                        masked(hidden, -row.amountCents),
                        color = graphite,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Medium,
                        style = Tabular,
                    )
                }
            }
        }
    }
}
