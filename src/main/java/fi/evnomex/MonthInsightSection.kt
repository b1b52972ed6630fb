/*
 * Draws one month's spending block inside a column: a heading with the month name, then a card
 * holding a tappable breakdown and a week-budget link below it. The breakdown adds essentials and
 * everyday into a total and shows it as an amount, a bar split in proportion to the two figures,
 * and a legend row for each. Both taps send a question string to store.ask: the breakdown sends
 * whereQuestion and the link sends safeWeek. Every figure comes from constructor vals, so showing
 * different amounts takes a new instance.
 */
package fi.evnomex

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.Locale

internal class MonthInsightSection(
    private val month: String,
    private val essentials: Int,
    private val everyday: Int,
    private val store: EvnoMexStore,
    private val whereQuestion: String,
    private val safeWeek: String
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope) {
        // Locale.ROOT makes the uppercasing of the first character the same on every device
        // locale; only that character changes, so "march" becomes "March".
        SectionHead(month.replaceFirstChar { it.uppercase(Locale.ROOT) })
        CardBox {
            // The total decides whether the breakdown is drawn, and it is the shared second figure
            // passed to both legend rows.
            val total = essentials + everyday
            // Tapping the basket asks where the money went
            Column(
                modifier = Modifier.fillMaxWidth()
                    .clickable { store.ask(whereQuestion) },
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // If the total is zero or negative, the amount, bar and legend are all skipped,
                // and the column has no content.
                if (total > 0) {
                    Text(
                        text = t("T_basket_total", eur(total)),
                        color = ink,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold,
                        style = Tabular
                    )
                    // Bar split in proportion to essentials and everyday spending
                    Row(
                        modifier = Modifier.fillMaxWidth()
                            .height(14.dp)
                            .clip(RoundedCornerShape(7.dp)),
                        horizontalArrangement = Arrangement.spacedBy(3.dp)
                    ) {
                        // A segment is only added for a positive amount because Compose rejects
                        // weights that are not above zero; essentials 300 and everyday 100 give a
                        // 3:1 split, while essentials 0 leaves a single full-width blue segment.
                        if (essentials > 0) {
                            Box(
                                Modifier.fillMaxHeight()
                                    .weight(essentials.toFloat())
                                    .background(EssentialTeal)
                            )
                        }
                        if (everyday > 0) {
                            Box(
                                Modifier.fillMaxHeight()
                                    .weight(everyday.toFloat())
                                    .background(EverydayBlue)
                            )
                        }
                    }
                    // Each legend row gets its own amount next to the same total, for example 300
                    // and 400.
                    BasketLegendRow(
                        EssentialTeal,
                        t("T_essentials"),
                        t("T_basket_essentials_what"),
                        essentials,
                        total
                    )
                    BasketLegendRow(
                        EverydayBlue,
                        t("T_everyday"),
                        t("T_basket_everyday_what"),
                        everyday,
                        total
                    )
                }
            }
            // The link sits outside the clickable column, so it still shows when the total is
            // zero, and tapping it sends safeWeek instead of whereQuestion.
            val weekBudgetText = t("T_see_week_budget")
            // The 4dp top padding comes before clickable and stays outside the touch area, while
            // the 10dp vertical padding comes after it and makes the tappable region larger.
            Text(
                text = weekBudgetText,
                modifier = Modifier.padding(top = 4.dp)
                    .clickable { store.ask(safeWeek) }
                    .padding(vertical = 10.dp),
                color = green,
                fontSize = 17.sp,
                fontWeight = FontWeight.SemiBold
            )
        }
    }
}
