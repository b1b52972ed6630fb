/*
 * Renders a customer's deposits section: a year-range selector above a card with the deposit total
 * for the DTO's window. The selected range comes from dto.years, and choosing another asks the
 * store to load that many years.
 */
package fi.evnomex

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun ColumnScope.DepositsSectionContent(dto: CustomerSaveDto, store: EvnoMexStore) {
    // An option is selected only when dto.years equals it, so a value like 2 selects none.
    Segmented(listOf(1, 3, 5).map { "$it ${if (it == 1) t("T_year") else t("T_years")}" to (dto.years == it) }) {
        // The callback gives the tapped index, mapped through the same list, so index 2 loads 5
        // years.
        store.loadCustomerSave(listOf(1, 3, 5)[it])
    }
    CardBox {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconTile(Icon.Calendar, mint, deep)
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                Text(t("T_recorded_deposits"), color = ink, fontSize = 17.sp, fontWeight = FontWeight.Bold)
                Text("${dto.windowStart} – ${dto.windowEnd}", color = secondary, fontSize = 13.sp, fontWeight = FontWeight.Medium)
            }
            Text(eur(dto.depositedCents), color = ink, fontSize = 20.sp, fontWeight = FontWeight.Bold, style = Tabular)
        }
        val latest = dto.latestDepositCents
        val latestDate = dto.latestDepositDate
        // Shown only when both amount and date are present; either null also drops the spacer.
        if (latest != null && latestDate != null) {
            Spacer(Modifier.height(10.dp))
            Text(t("T_latest_on", eur(latest), latestDate), color = ink, fontSize = 17.sp, lineHeight = 24.sp)
        }
        Spacer(Modifier.height(6.dp))
        Text(knownNote(dto.note), color = secondary, fontSize = 15.sp, fontWeight = FontWeight.Medium, lineHeight = 20.sp)
    }
}
