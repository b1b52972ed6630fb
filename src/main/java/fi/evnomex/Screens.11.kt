package fi.evnomex

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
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

// ── Bonus ─────────────────────────────────────────────────────────────────

@Composable
private fun BonusScreen(store: EvnoMexStore) {
    val l = store.ledger ?: return
    val d = l.bonus ?: return
    val gap = d.gapCents
    val nextAt = d.nextStepCents
    val nextBonus = d.bonusAtNextCents
    // The highest step at or below November's S-group spend. It is null when no step is reached
    // yet. For example, with steps at 200 € and 400 € and 350 € spent, this gives 200 €.
    val curAt = d.steps.filter { it.atCents <= d.novemberSgroupCents }.maxOfOrNull { it.atCents }
    // Picks the row that gets the green dot: the next step while previewing, otherwise the current
    // one.
    val compareAt = if (store.bonusPreview) nextAt else curAt
    // If preview is on but no next bonus exists, the headline keeps November's actual bonus.
    val hero = if (store.bonusPreview && nextBonus != null) nextBonus else d.novemberBonusCents

    SampleBanner()
    // In preview the headline shows the bonus at the next step, otherwise November's bonus so far.
    Eyebrow(t("T_november"))
    Hero(eur(hero))
    Lede(
        if (store.bonusPreview && gap != null && d.nextRatePct != null)
            t("T_bonus_if_the_next_stays_at_s_group_step", eur(gap), formatPct(d.nextRatePct))
        else
            t("T_bonus_so_far_step_on_at_s_group", formatPct(d.novemberRatePct), eur(d.novemberSgroupCents))
    )

    // The gap card and its notes appear only when a next step exists with all three values known.
    if (gap != null && nextBonus != null && nextAt != null) {
        // A: how much more reaches the next step and the bonus there
        CardBox {
            Eyebrow(t("T_use_the_green_card_for_more", eur(gap)))
            Spacer(Modifier.height(4.dp))
            Lede(t(
                "T_with_the_grocery_shop_and_the_caf_visits_s_group_p",
                eur(d.weekAtCents), eur(nextBonus),
            ), true)
        }
        // B: toggles previewing the next step
        ChoiceButton(
            label = t("T_preview_that_on_the_green_card", eur(gap)),
            selected = store.bonusPreview, onClick = { store.bonusPreview = !store.bonusPreview },
        )
        // C: paying the gap with the Visa card
        if (d.visaOnGapCents != null) Note(t("T_pay_the_with_s_etukortti_visa_and_the_payment_bene", eur(gap), eur(d.visaOnGapCents), d.note))
        // D: gain and loss if the gap is extra shopping
        if (d.gainCents != null && d.lossCents != null)
            Note(t("T_if_that_is_extra_shopping_you_pay_and_bonus_rises", eur(gap), eur(d.gainCents), eur(d.lossCents)))
    }

    // rate table; the marked step gets a green dot
    CardBox {
        // Rows are shown in the reverse order of d.steps.
        d.steps.asReversed().forEach { step ->
            val reached = step.atCents == compareAt
            // Order matters: the previewed row takes the first branch, so the next step shows the
            // preview note instead of "to this step". Outside preview, reached matches curAt, so
            // the first branch never applies.
            val note = when {
                reached && store.bonusPreview -> t("T_if_the_next_is_at_s_group", eur(gap ?: 0))
                curAt != null && step.atCents == curAt -> t("T_you_are_here", eur(d.novemberSgroupCents))
                nextAt != null && step.atCents == nextAt && gap != null -> t("T_to_this_step", eur(gap))
                else -> ""
            }
            Row(Modifier.fillMaxWidth().padding(vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                Box(Modifier.size(8.dp).clip(CircleShape).background(if (reached) green else fill))
                Text(pct(step.pct), Modifier.padding(horizontal = 10.dp).width(48.dp), color = ink, fontWeight = FontWeight.Bold)
                Text(note, Modifier.weight(1f), color = secondary, fontSize = 12.sp)
                Text(eur(step.atCents), color = ink, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            }
        }
    }

    // month outlook and the closed October
    CardBox {
        Eyebrow(t("T_if_the_grocery_plan_and_the_caf_visits_stay_there"))
        Spacer(Modifier.height(6.dp))
        Lede(t("T_together_with_today_s_november_reaches_bonus_at_th",
            eur(d.novemberSgroupCents), eur(d.monthAtCents), eur(d.monthBonusCents)), true)
        Lede(t("T_the_groceries_alone_would_land_at_bonus",
            eur(d.foodOnlyCents), eur(d.foodOnlyBonusCents)))
    }
    CardBox {
        Eyebrow(t("T_october_already_closed"))
        Spacer(Modifier.height(6.dp))
        Lede(t("T_s_group_purchases_were_step_bonus",
            eur(d.octoberSgroupCents), formatPct(d.octoberRatePct), eur(d.octoberBonusCents)), true)
    }

    // Both rows call the same toggle; only the wording follows the current saver state.
    if (store.saver) ChevronRow(t("T_next_bonus_goes_to_s_st_j"), t("T_you_can_keep_it_on_s_tili_instead"), store::toggleSaver)
    else ChevronRow(t("T_send_the_next_bonus_to_s_st_j"), t("T_october_s_is_already_on_s_tili", eur(d.octoberBonusCents)), store::toggleSaver)
}
