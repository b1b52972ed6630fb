package fi.evnomex

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * A "YYYY-MM" value becomes a month name, and a "A to B" range has each side shortened. Any other
 * text is returned unchanged.
 */
private fun periodLabel(period: String): String {
    return when {
        Regex("""^\d{4}-\d{2}$""").matches(period) -> monthName(period)
        period.contains(" to ") -> period
            .split(" to ").map { shortCalendarDate(it) }
            .joinToString(" to ")

        else -> period
    }
}

internal const val AREA_SIGN = "m^2"

internal val MONTHS = listOf(
    "January", "February", "March", "April",
    "May", "June", "July", "August",
    "September", "October", "November", "December",
)

/**
 * This expects at least seven characters with the month at positions 5–6. Only the regex check in
 * periodLabel guarantees that here. For example, "…-11" gives index 10, "November".
 */
internal fun monthName(period: String): String {
    val year = period.substring(0, 4)
    // A month that does not parse becomes 0 and then -1. That index, or one above 11, makes
    // getOrElse fall back to the whole period string, still followed by the year.
    val m = (period.substring(5, 7).toIntOrNull() ?: 0) - 1
    return "${MONTHS.getOrElse(m) { period }} $year"
}

@Composable
private fun ImpulseScreen(store: EvnoMexStore) {
    // If there is no ledger or impulse data, nothing is drawn, not even the sample banner.
    val imp = store.ledger?.impulse ?: return
    val peak = imp.peak
    SampleBanner()
    Eyebrow("${peak.whenLabel} · ${t("T_the_busiest_dated_day")}")
    // Only a count of exactly 1 takes the singular; zero uses the plural.
    Hero("${peak.count} ${if (peak.count == 1) t("T_payment") else t("T_payments")}")
    Lede(
        t(
            "T_these_are_coffee_dining_taxis_and_shopping_groceri",
            peak.places.joinToString(", "),
            eur(peak.amountCents),
            imp.coffeeVisits,
            imp.woltOrders,
        ),
    )
    Note(
        counted(
            t("T_n_1_13_nov"),
            t("T_dining_coffee_taxis_and_shopping"),
            imp.count,
        ) +
            t("T_no_payment_in_this_ledger_has_a_time_of_day"),
    )
    CardBox {
        imp.days.forEach { d ->
            HoldRow(
                d.whenLabel,
                "${d.count} ${if (d.count == 1) t("T_payment") else t("T_payments")} · ${
                    d.places.joinToString(
                        ", ",
                    )
                }",
                eur(d.amountCents),
            )
        }
    }
    TextLink(t("T_pause_one_purchase")) {
        store.push(Screen.Purchase)
    }
    TextLink(t("T_the_october_portrait")) {
        store.push(Screen.Spender)
    }
}

@Composable
private fun RunwayScreen(store: EvnoMexStore) {
    // This returns before any output when the ledger or runway is missing.
    val d = store.ledger?.runway ?: return
    // This stays null when there is no weekly safe-to-spend figure, and the note then shows "—".
    val safe = store.ledger?.week?.safeToSpend?.let { presentMoney(it) }
    SampleBanner()
    Eyebrow(t("T_at_november_s_pace_rent_left_out"))
    Hero("${d.leftDays} ${t("T_days")}")
    Lede(
        t(
            "T_days_at_a_day_it_is_not_a_promise_bills_after_payd",
            d.leftDays,
            eur(d.perDayCents),
        ),
    )
    CardBox {
        HoldRow(
            t("T_november_so_far"),
            t("T_n_1_nov_payments_other_than_rent", d.days, d.count),
            eur(d.variableCents),
        )
        HoldRow(
            t("T_rent_left_out"),
            t("T_it_does_not_repeat_inside_this_month"),
            eur(d.rentCents),
        )
        HoldRow(
            t("T_a_day"),
            t("T_across_days_rounded", eur(d.variableCents), d.days),
            eur(d.perDayCents),
        )
        SumRow("${t("T_s_tili_a_day")}", "${d.leftDays} ${t("T_days")}")
    }
    Note(
        counted(
            t("T_n_1_nov", d.days),
            t("T_all_payments_except_rent"),
            d.count,
        ) +
            t("T_safe_to_spend_on_the_design_sample_is_it_does_not", safe ?: "—"),
    )
    TextLink(t("T_see_safe_to_spend")) {
        store.push(Screen.Week)
    }
}

@Composable
private fun SampleBanner() {
    Note(
        t(
            "T_design_sample_today_spending_and_save_are_this_cus",
        ),
    )
}

@Composable
private fun CoachScreen(store: EvnoMexStore, modifier: Modifier) {
    val listState = rememberLazyListState()

    // Auto-scroll to the newest message whenever one arrives or a question starts.
    LaunchedEffect(store.messages.size, store.asking) {
        // lastIndex is -1 when there are no messages, so no scroll happens. The index matches the
        // LazyColumn item only because the opening item is left out once messages exist.
        val last = store.messages.lastIndex
        if (last >= 0) listState.animateScrollToItem(last)
    }

    LazyColumn(
        state = listState,
        reverseLayout = false,
        modifier = modifier
            .fillMaxSize()
            .dismissKeyboardOnTap(),
        contentPadding = PaddingValues(horizontal = 20.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Opening line (only when there are no messages yet)
        if (store.messages.isEmpty()) {
            item {
                Eyebrow(t("T_ask_anything").uppercase())
                Lede(
                    "Ask about where your money goes. Your ledger is added to every question and is never stored anywhere but here — the conversation is cleared if " +
                        "this activity is closed, and it is deleted.".trimIndent(),
                )
                if (store.coachNotice != null) {
                    Note(
                        store.coachNotice
                            ?.let { presentError(it) }.orEmpty(),
                    )
                }
            }
        }
        // Transcript
        items(store.messages.size) { i ->
            val msg = store.messages[i]
            // Any role other than "user" is labelled and styled as the model.
            val isUser = msg.role == "user"
            Column {
                Eyebrow(if (isUser) t("T_you") else t("T_the_model"))
                Text(
                    msg.text,
                    style = body,
                    // Toned-down "you said this" — grey, right-aligned. User isn't marked with
                    // weight or accent for contrast against the model.
                    color = if (isUser) palette.sub ?: palette.ink else palette.ink,
                    textAlign = if (isUser) TextAlign.End else TextAlign.Start,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 2.dp),
                )
            }
        }
        // Asking indicator — dots while the model is answering; otherwise the ask bar
        if (store.asking) {
            item {
                Column {
                    Eyebrow(t("T_the_model"))
                    Text(
                        "…",
                        style = body,
                        color = palette.line ?: palette.ink,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 2.dp),
                    )
                }
            }
        } else {
            // The ask bar is removed while a question is in progress, so a second question cannot
            // be sent until the answer arrives.
            item {
                AskBar(
                    store.draft,
                    { store.draft = it },
                    stringResource(R.string.ask_what),
                    store::ask,
                )
            }
        }
        item {
            // This adds fixed trailing space after the last item.
            Spacer(Modifier.height(96.dp))
        }
    }
}
