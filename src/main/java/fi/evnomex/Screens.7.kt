package fi.evnomex

import androidx.compose.runtime.Composable

// ---------------------------------------------------------------------------
// Your week
// ---------------------------------------------------------------------------

@Composable
private fun WeekScreen(s: EvnoMexStore) {
    // Nothing is drawn until the ledger has both a week and a summary; if either is null, the
    // screen returns before any banner or row.
    val week = s.ledger?.week ?: return
    val slip = s.effortRow
    val summary = s.ledger?.summary ?: return
    SampleBanner()
    Eyebrow(t("T_until_payday"))
    Hero(presentMoney(week.safeToSpend))
    Lede(t("T_balance_minus_bills_due_before_payday_minus_a_buff"))
    CardBox {
        for (bill in week.bills) {
            // Amounts get a Unicode minus sign in front so they read as deductions.
            HoldRow(bill.name, bill.detail, "\u2212" + eur(bill.amountCents))
        }
        HoldRow(t("T_buffer"), t("T_kept_back_from_this_week"), "\u2212" + eur(week.bufferCents))
        SumRow(t("T_safe_to_spend"), presentMoney(week.safeToSpend))
    }
    // The note names the bills, counts them and adds the buffer.
    Note(counted(t("T_this_week"), week.bills.joinToString(t("T_and")) { it.name }, week.bills.size, t("T_bills_2")) + t("T_plus_the_buffer") + week.note)

    Section(t("T_a_separate_line_for_what_slips"))
    EffortPicker(s)
    CardBox {
        HoldRow(slip.name + " \u00b7 " + t("T_coffee_taxis_meals"), t("T_a_separate_line"), eur(slip.slipCents))
        Note(t("T_passing_this_line_sends_one_note_it_does_not_block", presentMoney(week.safeToSpend), eur(slip.saveCents)))
    }

    // After payday: every hold, not just the ones shown above.
    Section(t("T_after_payday"))
    CardBox {
        // Holds after payday arrive as one total, so a single row stands in for all of them.
        HoldRow(t("T_every_hold"), t("T_the_service_returns_the_total_not_each_later_bill"), "\u2212" + eur(summary.holdsCents))
        SumRow(t("T_left_after_salary_and_every_hold"), eur(summary.leftAfterSalaryCents))
    }
    Note(t("T_that_last_figure_is_the_design_sample_balance_plus"))

    TextLink(t("T_how_many_days_the_pace_lasts")) { s.push(Screen.Runway) }
    TextLink(t("T_what_is_safe_to_save")) { s.push(Screen.Save) }
}
