package fi.evnomex

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
private fun SubsScreen(store: EvnoMexStore) {
    // Nothing renders until the ledger and its subs section exist.
    val ledger = store.ledger ?: return
    val subs = ledger.subs ?: return
    val marked = subs.items.filter { store.subs[it.id] == "cancel" }
    SampleBanner()
    Eyebrow(t("T_if_the_repeating_ones_stop"))
    Hero(eur(subs.monthCents))
    Lede(t("T_a_month_across_a_year_these_are_the_subscriptions", eur(subs.yearCents)))
    CardBox {
        for (item in subs.items) {
            HoldRow(item.name, item.use, eur(item.amountCents))
        }
    }

    // With nothing marked, only the reminder sentence shows. Otherwise the marked names, joined by
    // the "and" text, come first, so the reminder always ends the note.
    Note(
        (if (marked.isEmpty()) ""
        else marked.joinToString(t("T_and")) { it.name }
            .let { t("T_you_already_marked_as_cancelled_the_hold_stays_unt", it) }) +
            t("T_a_reminder_is_not_a_cancellation")
    )

    Section(t("T_your_choice_on_each_one"))
    for (item in subs.items) {
        SubCard(store, item.id, item.name + " · " + eur(item.amountCents), item.use)
    }
    Note(t("T_money_moves_only_when_you_or_the_club_stop_the_cha"))
}

@Composable
private fun SubCard(store: EvnoMexStore, id: String, title: String, detail: String) {
    // A sub with no stored choice counts as "open", the same value the undo button writes back.
    val choice = store.subs[id] ?: "open"
    val line = when (choice) {
        "cancel" -> t("T_marked_as_cancelled_the_next_charge_is_still_in_th")
        "ask" -> t("T_the_chat_will_ask_again_before_the_next_charge")
        "keep" -> t("T_you_are_keeping_it")
        else -> t("T_no_choice_yet")
    }
    CardBox {
        Eyebrow(title)
        Spacer(Modifier.height(6.dp))
        Lede(detail, small = true)
        Note(line)
        ChoiceButton(t("T_keep_it"), choice == "keep") { store.subs[id] = "keep" }
        ChoiceButton(
            t("T_ask_me_next_month"),
            choice == "ask",
        ) { store.subs[id] = "ask" }
        // Toggles between cancelled and no choice
        ChoiceButton(
            if (choice == "cancel") t("T_undo_i_still_have_this") else t("T_i_have_cancelled_it"),
            choice == "cancel",
        ) { store.subs[id] = if (choice == "cancel") "open" else "cancel" }
    }
}

@Composable
private fun WatchScreen(store: EvnoMexStore) {
    val ledger = store.ledger ?: return
    val watch = ledger.watch ?: return
    SampleBanner()
    Eyebrow(t("T_look_twice"))
    Lede(t("T_two_things_the_list_of_payments_does_not_settle_on"))

    for (item in watch.items) {
        val mark = store.watch[item.id] ?: "open"
        CardBox {
            Eyebrow(item.name + " · " + eur(item.amountCents))
            Spacer(Modifier.height(6.dp))
            Lede(watchLine(store.language, item, mark), small = true)
            // Refund rows store "wait" or "landed", and other rows store "mine" or "not". These
            // are the values watchLine reads.
            if (item.id == "refund") {
                ChoiceButton(t("T_still_waiting"), mark == "wait") { store.watch[item.id] = "wait" }
                ChoiceButton(t("T_it_landed"), mark == "landed") { store.watch[item.id] = "landed" }
            } else {
                ChoiceButton(t("T_that_s_mine"), mark == "mine") { store.watch[item.id] = "mine" }
                ChoiceButton(t("T_that_isn_t_mine"), mark == "not") { store.watch[item.id] = "not" }
            }
        }
    }
    Note(watch.note)
}

/**
 * For the refund row only "landed" changes the text, so "wait" and no mark read the same. Any
 * other row treats every mark except "mine" or "not" as not yet recognised.
 */
private fun watchLine(lang: Lang, item: WatchItemDto, mark: String): String {
    val state =
        if (item.id == "refund" && mark == "landed")
            t(lang, "T_you_marked_it_as_landed_today_s_balance_does_not_c")
        else if (item.id == "refund") t(lang, "T_it_is_not_on_s_tili_yet")
        else if (mark == "mine") t(lang, "T_you_recognised_it_it_stays_out_of_the_spending_tot")
        else if (mark == "not") t(lang, "T_marked_as_not_yours_here_it_only_marks_the_row")
        else t(lang, "T_it_stays_out_of_the_spending_total_until_you_recog")
    // The parts are joined with ". " and then a space. A whenLabel of "Mon" and a detail of "X"
    // give "Mon. X " followed by the state text.
    return item.whenLabel + ". " + item.detail + " " + state
}
