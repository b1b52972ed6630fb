package fi.evnomex

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

// A pie of coloured parts, drawn clockwise from the top; parts of zero or less are skipped.
@Composable
private fun Pie(parts: List<Pair<Color, Int>>) {
    Canvas(Modifier.size(112.dp)) {
        // Coercing to at least 1 keeps the division defined when the list is empty or every part
        // is zero; nothing is drawn then. With parts 30 and 90 the total is 120.
        val total = parts.sumOf { it.second }.coerceAtLeast(1).toFloat()
        // Compose measures arc angles clockwise from three o'clock, so -90 puts the first part at
        // the top.
        var start = -90f
        parts.forEach { (color, value) ->
            if (value <= 0) return@forEach
            // A part's share of the full circle: 30 of 120 gives 90 degrees, and 90 of 120 gives
            // 270.
            val sweep = value / total * 360f
            drawArc(
                color,
                start,
                sweep,
                useCenter = true,
                topLeft = Offset.Zero,
                size = Size(size.width, size.height),
            )
            // Each part starts where the previous one ended, so the parts close the circle without
            // gaps.
            start += sweep
        }
    }
}

@Composable
private fun ChartsScreen(store: EvnoMexStore) {
    // Without a ledger or its charts the screen draws nothing.
    val ledger = store.ledger ?: return
    val charts = ledger.charts ?: return
    val rows = charts.rows.map { it.toRow() }
    // These match the exact label text, so a renamed row hides the comparison below.
    val dining = rows.firstOrNull { it.label == "Dining out" }
    val taxis = rows.firstOrNull { it.label == "Taxis" }
    SampleBanner()
    Eyebrow(t("T_n_1_13_november_against_october"))
    Hero(t("T_your_own_pace"), 34)
    Lede(t("T_grey_is_october_stretched_to_13_days_green_is_what"))
    ChartBlock(rows)
    Note(t("T_grey_is_october_s_pace_green_is_1_13_november"))
    // The comparison needs both rows and is left out if either is missing.
    if (dining != null && taxis != null) {
        Lede(
            t(
                "T_dining_is_against_a_pace_of_taxis_are_against",
                eur(dining.novemberCents),
                eur(dining.octoberCents),
                eur(taxis.novemberCents),
                eur(taxis.octoberCents),
            )
        )
    }
    Note(charts.note)
    TextLink(t("T_ask_for_a_different_chart")) { store.push(Screen.Coach) }
}

@Composable
private fun SpenderScreen(store: EvnoMexStore) {
    val ledger = store.ledger ?: return
    val spender = ledger.spender ?: return
    val impulse = store.ledger?.impulse ?: return
    val peak = impulse.peak
    SampleBanner()
    Eyebrow(t("T_from_october_the_last_full_month"))
    Hero(t("T_a_regular_payer"))
    Lede(t("T_most_of_the_month_leaves_on_a_schedule_what_slips"))
    CardBox {
        StackBar(
            listOf(
                basketColor(Basket.Regular) to spender.mustEveryMonthCents,
                basketColor(Basket.Irregular) to spender.mustWhenItHappensCents,
                basketColor(Basket.Everyday) to spender.everydayCents,
            )
        )
        BasketLegend(store, Month.Oct)
    }
    Lede(t("T_left_on_a_schedule_rent_bills_and_the_season_ticke", eur(spender.mustEveryMonthCents)))
    Lede(t("T_had_to_be_paid_when_it_happened", eur(spender.mustWhenItHappensCents)))
    Lede(
        t(
            "T_was_everyday_groceries_were_the_slip_was",
            eur(spender.everydayCents),
            eur(store.catSum(Month.Oct, "Groceries")),
            eur(spender.slipCents),
        )
    )
    CardBox {
        Eyebrow(t("T_where_the_small_ones_go"))
        Spacer(Modifier.height(6.dp))
        Lede(
            t(
                "T_coffee_was_visits_wolt_was_orders_october_rolls_th",
                impulse.coffeeVisits,
                impulse.woltOrders,
                peak.whenLabel,
                peak.places.joinToString(", "),
                eur(peak.amountCents),
            ),
            true,
        )
    }
    Note(
        counted(
            t("T_october"),
            t("T_three_baskets"),
            spender.lines,
            t("T_lines"),
        ) + t("T_groceries_and_dining_are_rolled_up_by_place")
    )
    TextLink(t("T_what_is_safe_this_week")) { store.push(Screen.Week) }
    TextLink(t("T_when_the_impulse_payments_land")) { store.push(Screen.Impulse) }
    TextLink(t("T_if_dining_out_drops_by_a_fifth")) { store.push(Screen.Cut) }
}
