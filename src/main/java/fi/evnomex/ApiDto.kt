/*
 * Maps transport objects to UI models. Coach responses become CoachMessage values with text, card,
 * follow-ups and optional navigation. Coach screen names resolve to Screen destinations. Payments
 * and chart points become domain rows.
 */
package fi.evnomex

/** Turns a customer coach response into a chat message. */
fun CustomerCoachResponseDto.toMessage(asked: HomeAsk? = null): CoachMessage {
    val shownLead = when {
        lead != null -> lead
        // With no server lead, a home ask without a card uses the answer itself as the lead.
        asked != null && card == null -> answer
        else -> null
    }
    val shaped = asked != null || card != null
    return CoachMessage(
        role = "coach",
        paragraphs = if (shaped && !shownLead.isNullOrBlank()) emptyList() else listOf(answer),
        lead = shownLead,
        detail = detail,
        card = card,
        caption = caption,
        followUps = followUps,
        homeAsk = asked,
    )
}

/** where a coach-named screen points; unknown names are null, never "go home". */
fun screenFor(name: String?): Screen? = when (name) {
    "spending" -> Screen.Spending
    "spender" -> Screen.Spender
    "charts" -> Screen.Charts
    "week" -> Screen.Week
    "subs" -> Screen.Subs
    "runway" -> Screen.Runway
    "home" -> Screen.Home
    "impulse" -> Screen.Impulse
    "purchase" -> Screen.Purchase
    "watch" -> Screen.Watch
    "bonus" -> Screen.Bonus
    "cut" -> Screen.Cut
    "today" -> Screen.Today
    "save" -> Screen.Save
    "baskets" -> Screen.Baskets
    "loan" -> Screen.Loan
    else -> null
}

fun PaymentDto.toPayment() = Payment(
    id = id,
    month = Month.fromCode(month),
    place = place,
    amountCents = amountCents,
    category = category,
    basket = Basket.fromCode(basket),
    earnsBonus = earnsBonus,
    whenLabel = whenLabel,
    detail = detail,
    key = key,
    filedByCustomer = filedByCustomer,
    inSlip = inSlip,
    reason = reason,
    amount = amount,
)

/**
 * Arguments are positional, so their order must match ChartRow's constructor.
 */
fun ChartPointDto.toRow() = ChartRow(label, octoberPaceCents, novemberCents)

fun CoachResponseDto.toMessage(charts: List<ChartRow>): CoachMessage {
    // An unknown name yields no action button, and the chart is attached only for "charts".
    val navigation = screenFor(screen)
    return CoachMessage(
        role = "coach",
        paragraphs = listOfNotNull(next),
        refused = refused,
        fact = fact?.let { CoachFact(it.kicker, it.figure, it.because) },
        source = source,
        actionLabel = navigation?.let { "Open ${it.title}" },
        action = navigation,
        chart = if (screen == "charts") charts else null,
        limit = limit,
    )
}
