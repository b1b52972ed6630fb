/*
 * Renders each transaction in latest as a tappable row, with hairlines between rows, its category
 * label and a date-and-type line on the left and its amount on the right. As a ColumnScope
 * extension, its rows stack inside the caller's Column. Tapping a row pushes a Category screen for
 * that row's category onto store, and store.language sets the date format.
 */
package fi.evnomex

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Latest transaction rows: category title, date and type, amount; tapping a row opens its category. */
@Composable
internal fun ColumnScope.MainAccountTxRows(
    latest: List<SpendTxDto>,
    store: EvnoMexStore,
    hidden: Boolean,
) {
    // A hairline goes only before rows after the first, so n rows get n-1 separators and an empty
    // list draws nothing.
    latest.forEachIndexed { i, tx ->
        if (i > 0) {
            Hairline()
        }
        // Only strictly positive amounts count as incoming, so a zero amount is styled like a
        // debit.
        val incoming = tx.amountCents > 0
        // Because clickable comes before padding, taps on the padded edge also open the category.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 60.dp)
                .clickable { store.push(Screen.Category(tx.category)) }
                .padding(horizontal = 16.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The weighted column takes whatever width the spacer and amount leave, so long labels
            // are ellipsized instead of pushing the amount off the row.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(2.dp),
            ) {
                Text(
                    text = categoryLabel(tx.category),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.SemiBold,
                    color = ink,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Text(
                    text = "${formatAsOf(tx.txDate, store.language)} \u00b7 ${typeLabel(tx.transactionType)}",
                    fontSize = 13.sp,
                    color = secondary,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            Spacer(Modifier.width(12.dp))
            // The colour depends only on incoming, so a hidden credit is still drawn in deep while
            // its figure is masked.
            Text(
                // Visible credits get a "+" prefix; everything else goes through the masking helper.
                text = if (incoming && !hidden) "+${eur(tx.amountCents)}"
                else masked(hidden, tx.amountCents),
                style = Tabular,
                fontSize = 17.sp,
                fontWeight = FontWeight.SemiBold,
                color = if (incoming) deep else ink,
                maxLines = 1,
            )
        }
    }
}
