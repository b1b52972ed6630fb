/*
 * Draws the savings-accounts section: a heading, then one clickable card per account returned by
 * accounts(store.language), each showing a colored icon tile beside the title and subtitle,
 * followed by a localized "read more" line. Card styles come from a fixed list of five icon and
 * color triples, reused in turn by account position. The section reads store.language while
 * composing and writes only store.sheet, when a card is tapped.
 */
package fi.evnomex

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Savings accounts: a list of tap-to-explain account tiles, informational only.
// Tapping a tile opens its info sheet via `store.sheet = Sheet.Account(...)`.
internal class SavingsAccounts(private val store: EvnoMexStore) {
    /**
     * As an operator extension on ColumnScope, it can only be called from inside a Column's
     * content, and everything it emits joins that column.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        SectionHead(t("T_your_savings_accounts"))
        val tiles = listOf(
            Triple(Icon.Wallet, mint, deep),
            Triple(Icon.House, mint, deep),
            Triple(Icon.Coin, mist, Color(0xFF1F4E99)),
            Triple(Icon.Calendar, cream, Color(0xFF6B4A00)),
            Triple(Icon.Sprout, lilac, Color(0xFF4B3A8C)),
        )

        // The index modulo five repeats the styles, so the sixth account (index 5, 5 % 5 = 0) gets
        // the Wallet style again; an empty account list leaves only the heading.
        accounts(store.language).forEachIndexed { index, account ->
            val (icon, fill, ink) = tiles[index % tiles.size]
            CardBox(
                onClick = {
                    // Keys on the stable account `id` rather than the localized copy.
                    store.sheet = Sheet.Account(account.id)
                },
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    IconTile(icon, fill, ink)
                    Spacer(Modifier.width(12.dp))
                    // The weight gives the title and subtitle whatever row width remains after the
                    // icon tile and the 12 dp spacer.
                    Column(Modifier.weight(1f)) {
                        // Qualified as fi.evnomex.ink because the destructured local `ink`
                        // shadows the top-level name; unqualified it would take the tile's icon
                        // color.
                        Text(
                            account.title,
                            color = fi.evnomex.ink,
                            fontSize = 17.sp,
                            fontWeight = FontWeight.Bold,
                        )
                        Text(
                            account.subtitle,
                            color = secondary,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Medium,
                        )
                    }
                }
                // The text is not handled separately; only the card's own onClick responds to
                // taps.
                Text(
                    t("T_read_more"),
                    modifier = Modifier.padding(top = 6.dp),
                    color = green,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }
    }
}
