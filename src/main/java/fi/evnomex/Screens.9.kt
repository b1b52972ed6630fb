package fi.evnomex

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// ---------------------------------------------------------------------------
// Home: the buffer and the October bonus side by side, with notes on what the
// service does not return. Nothing is drawn until the ledger has a bonus.
// ---------------------------------------------------------------------------

@Composable
private fun HomeScreen(store: EvnoMexStore) {
    val ledger = store.ledger ?: return
    // Either early return leaves the screen empty: nothing below is composed until the ledger and
    // its bonus both exist.
    val bonus = ledger.bonus ?: return
    // The week may be missing even when a bonus exists, so the buffer stays nullable and shows a
    // dash rather than hiding the whole screen.
    val buffer = store.ledger?.week?.bufferCents
    SampleBanner()
    Eyebrow(t("T_no_home_plan_on_the_service"))
    Hero(t("T_not_in_this_reading"), 34)
    Lede(t("T_the_service_does_not_return_asp_savings_the_goal_o"))
    Note(store.settings.note)
    CardBox {
        Row {
            Column(Modifier.weight(1f)) {
                Note(t("T_buffer_in_the_design_sample"))
                Text(
                    buffer?.let { eur(it) } ?: "\u2014",
                    color = Ink,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
            // Equal weights give the buffer and the bonus half the row each.
            Column(Modifier.weight(1f)) {
                Note(t("T_october_bonus"))
                Text(
                    eur(bonus.octoberBonusCents),
                    color = Ink,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
        Spacer(Modifier.height(8.dp))
        Note(t("T_october_s_bonus_is_already_on_s_tili_sending_the_n"))
    }
    PrimaryButton(t("T_sketch_a_loan")) { store.push(Screen.Loan) }
    TextLink(t("T_why_the_save_stays_inside_the_asp_range")) { store.push(Screen.Save) }
}
