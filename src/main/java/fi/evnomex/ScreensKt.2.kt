package fi.evnomex

import androidx.compose.runtime.Composable

@Composable
private fun PurchaseScreen(store: EvnoMexStore) {
    // With no ledger or no pending purchase, nothing is drawn.
    val l = store.ledger ?: return
    val purchase = l.purchase ?: return
    val effort = store.effortRow
    // A missing week or safe-to-spend amount leaves the lede with an empty string rather than
    // hiding the screen.
    val safe = store.ledger?.week?.safeToSpend?.presentMoney() ?: ""
    // The strings here must match what the buttons below assign; any other value, including null,
    // shows the neutral pause note.
    val note = when (store.purchaseChoice) {
        "wait" -> t(
            "T_you_chose_to_wait_the_jacket_is_still_you_can_chan",
            purchase.priceCents.eur()
        )
        "take" -> t(
            "T_you_chose_to_take_it_from_the_slip_line_it_is_over",
            purchase.overSlipCents.eur(), effort.slipCents.eur()
        )
        "skip" -> t(
            "T_you_left_it_the_slip_line_stays",
            effort.slipCents.eur()
        )
        else -> t("T_this_pause_is_for_the_one_payment_in_front_of_you")
    }
    SampleBanner()
    Eyebrow(t("T_sokos_not_paid"))
    Hero(purchase.priceCents.eur())
    Lede(
        t(
            "T_safe_to_spend_on_the_design_sample_is_so_the_jacke",
            safe,
            purchase.leftInWeekCents.eur(),
            effort.slipCents.eur(), purchase.overSlipCents.eur(),
            purchase.sgroupWithJacketCents.eur(),
            purchase.gainCents.eur(), purchase.lossCents.eur()
        )
    )
    Note(note)

    PrimaryButton(
        t("T_wait_until_payday"),
        enabled = store.purchaseChoice == "wait"
    ) { store.purchaseChoice = "wait" }
    ChoiceButton(
        t("T_take_it_from_the_slip_line"),
        enabled = store.purchaseChoice == "take"
    ) { store.purchaseChoice = "take" }
    ChoiceButton(
        t("T_not_this_one"),
        enabled = store.purchaseChoice == "skip"
    ) { store.purchaseChoice = "skip" }
    TextLink(t("T_the_shop_that_does_raise_bonus")) {
        store.push(Screen.Bonus)
    }
}
