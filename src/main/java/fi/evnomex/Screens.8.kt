package fi.evnomex

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight

// The CutScreen composable shows the dining what-if figures and the cut slider.
@Composable
private fun CutScreen(store: EvnoMexStore) {
    // With no ledger or no dining data the screen renders nothing.
    val ledger = store.ledger ?: return
    val dining = ledger.dining ?: return
    val saved = diningWhatIf(dining.diningCents, dining.fifthCents, store.cutPercent)
    SampleBanner()
    Eyebrow(t("T_if_october_s_dining_out_is_lower"))
    Hero(eur(saved))
    Lede(
        if (store.cutPercent == 20) {
            // 20 percent is one fifth, so this wording describes the service's own one-fifth
            // figure rather than a what-if.
            t("T_kept_in_a_month_this_is_the_service_s_one_fifth_fi")
        } else {
            t(
                "T_kept_in_a_month_as_a_what_if_on_the_dining_total_d"
            )
        },
    )

    // The slider covers 0..50 percent.
    Slider(
        value = store.cutPercent / 50f,
        onValueChange = { store.cutPercent = (it * 50).toInt().coerceIn(0, 50) },
    )
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        // These end labels must match the slider's 0..50 range.
        Note(pct(0))
        Text(pct(store.cutPercent), color = ink, fontWeight = FontWeight.SemiBold)
        Note(pct(50))
    }

    // The yearly figure is the monthly saving times 12, so 2500 cents a month shows as 30000 cents
    // a year.
    Lede(
        t(
            "T_a_month_a_year",
            eur(saved),
            eur(saved * 12),
        ),
    )

    // Compares the monthly saving against Wolt spend alone; an equal amount still counts as coming
    // from Wolt.
    Lede(
        if (saved <= dining.woltCents) {
            t(
                "T_this_can_come_from_wolt_which_was_rosso_stays_and",
                eur(dining.woltCents),
            )
        } else {
            t(
                "T_this_is_more_than_wolt_which_was_part_of_it_would",
                eur(dining.woltCents),
            )
        },
    )

    CardBox {
        HoldRow(
            t("T_once_a_week_not_twice"),
            t("T_from_october_payments", dining.orders),
            eur(dining.onceCents),
        )
        HoldRow(
            t("T_two_meals_a_week_less"),
            t("T_from_the_same_payments", dining.orders),
            eur(dining.twiceCents),
        )
    }

    CardBox {
        HoldRow(
            "Wolt",
            t(
                "T_does_not_earn_bonus"
            ),
            eur(dining.woltCents),
        )
        HoldRow(
            "Rosso",
            t("T_earns_bonus"),
            eur(dining.rossoCents),
        )
    }

    TextLink(t("T_what_rosso_does_for_the_step"), onClick = { store.push(Screen.Bonus) })
}
