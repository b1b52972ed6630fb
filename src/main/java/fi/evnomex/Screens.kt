/*
 * Renders the app's screens in Jetpack Compose from the state held by EvnoMexStore. ScreenBody
 * picks a composable by store.current. The four tab roots and the coach lay out and scroll
 * themselves, and every other screen goes in one shared padded, scrolling column. Screens read
 * ledger figures from the store and often return early, drawing nothing, while a part they need is
 * null. They write the user's choices back into store fields and maps such as purchaseChoice,
 * subs, watch, cutPercent and draft, and they call store.push, ask and the load methods to move
 * between screens or fetch data. Plain helpers at file level classify transaction times and format
 * clock times, months and watch lines.
 */
package fi.evnomex

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Captures the two-digit hour that follows a "T", a space or a colon and is itself followed by
 * ":mm". In "…T18:05:00" group 1 is "18". It is held at file level so timeBucket reuses one
 * compiled pattern.
 */
private val HourPattern = Regex("[T :]([0-9]{2}):[0-9]{2}")

/** The main area: tab roots and the coach draw themselves; every other screen
 *  goes in a padded, vertically scrolling column. */
@Composable
fun ScreenBody(store: EvnoMexStore, modifier: Modifier = Modifier) {
    // The subject is bound to screen so the Category branch below can read screen.name after the
    // smart cast.
    when (val screen = store.current) {
        Screen.Today -> HomeRoot(store, modifier)
        Screen.Insight -> InsightRoot(store, modifier)
        Screen.Save -> SavingsRoot(store, modifier)
        Screen.Offers -> OffersRoot(store, modifier)
        Screen.Coach -> CoachScreen(store, modifier)
        else -> Column(
            modifier
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp)
                .padding(top = 16.dp, bottom = 28.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Every screen reaching this branch shares the 20dp side padding, the 12dp spacing and
            // one scroll state. A screen that gets no branch of its own above has to be listed
            // here to draw anything.
            when (screen) {
                Screen.Home -> HomeScreen(store)
                Screen.Spending -> SpendingScreen(store)
                is Screen.Category -> CategoryScreen(store, screen.name)
                Screen.Baskets -> BasketsScreen(store)
                Screen.Charts -> ChartsScreen(store)
                Screen.Purchase -> PurchaseScreen(store)
                Screen.Spender -> SpenderScreen(store)
                Screen.Week -> WeekScreen(store)
                Screen.Cut -> CutScreen(store)
                Screen.Subs -> SubsScreen(store)
                Screen.Loan -> LoanScreen(store)
                Screen.Bonus -> BonusScreen(store)
                Screen.Watch -> WatchScreen(store)
                Screen.Impulse -> ImpulseScreen(store)
                Screen.Runway -> RunwayScreen(store)
                // The four tab roots and the coach render in their own branch above.
                Screen.Today, Screen.Insight, Screen.Save, Screen.Offers, Screen.Coach -> Unit
            }
        }
    }
}

/**
 * Returns the "HH:mm" part of a timestamp, or null if none is found.
 */
fun clockTime(timestamp: String): String? =
    Regex("[T :]([0-9]{2}):([0-9]{2})").find(timestamp)?.let { "${it.groupValues[1]}:${it.groupValues[2]}" }

/**
 * When a transaction happened: on a weekend, a weekday evening, or a weekday during the day.
 */
fun timeBucket(row: SpendTxDto): TimeBucket {
    // Splits the "year-month-day" text on hyphens and keeps only the parts that parse as integers.
    // Anything other than exactly three numbers leaves weekday at 0.
    val parts = row.txDate.split("-").mapNotNull(String::toIntOrNull)
    // mod, unlike %, keeps the result in 0..6 even for a negative day count, giving Monday 0
    // through Sunday 6. A day count of 2 gives (2 + 3).mod(7) = 5, a Saturday. When the date does
    // not split into three numbers the row counts as a Monday and is judged by its hour alone.
    val weekday = if (parts.size == 3) {
        // days since epoch of 1970-01-01 was a Thursday (index 3), so +3 shifts to Monday-based
        (daysSinceEpoch(parts[0], parts[1], parts[2]) + 3).mod(7)
    } else 0
    // Indexes 5 and 6 are Saturday and Sunday, so weekend rows return before the timestamp is
    // read.
    if (weekday >= 5) return TimeBucket.Weekend

    // A timestamp without a matching hour falls back to 12, which lands in WeekdayDay.
    val hour = HourPattern.find(row.txTimestamp)
        ?.groupValues
        ?.get(1)
        ?.toIntOrNull() ?: 12
    // 17 is the first evening hour, so "T17:00" counts as evening and "T16:59" as daytime.
    return if (hour >= 17) TimeBucket.WeekdayEvening else TimeBucket.WeekdayDay
}

/**
 * The when has no else, so each TimeBucket value needs a branch here.
 */
@Composable
private fun TimeBucket.label(): String = when (this) {
    TimeBucket.WeekdayEvening -> t("T_weekday_evening")
    TimeBucket.Weekend        -> t("T_weekend")
    TimeBucket.WeekdayDay     -> t("T_weekday_day")
}

/**
 * Draws nothing unless the ledger and its purchase are both present. The note under the lede
 * follows store.purchaseChoice, which the three buttons set to "wait", "take" or "skip". Any other
 * value, including the starting one, gives the neutral note. Pressing the selected button again
 * leaves the choice unchanged, so no button clears it.
 */
@Composable
private fun PurchaseScreen(store: EvnoMexStore) {
    val ledger = store.ledger ?: return
    val purchase = ledger.purchase ?: return
    val effort = store.effortRow
    // Safe-to-spend is read again through store.ledger and becomes an empty string when the week
    // figure is missing, so the lede still renders.
    val safe = store.ledger?.week?.safeToSpend?.let { presentMoney(it) } ?: ""
    // "wait" quotes the price. "take" quotes how far the price goes over the slip line and the
    // slip line itself from effortRow. "skip" quotes only the slip line.
    val note = when (store.purchaseChoice) {
        "wait" -> t(
            "T_you_chose_to_wait_the_jacket_is_still_you_can_chan",
            eur(purchase.priceCents)
        )
        "take" -> t(
            "T_you_chose_to_take_it_from_the_slip_line_it_is_over",
            eur(purchase.overSlipCents), eur(effort.slipCents)
        )
        "skip" -> t(
            "T_you_left_it_the_slip_line_stays",
            eur(effort.slipCents)
        )
        else -> t("T_this_pause_is_for_the_one_payment_in_front_of_you")
    }
    SampleBanner()
    Eyebrow(t("T_sokos_not_paid"))
    Hero(eur(purchase.priceCents))
    // The lede key takes seven values in a fixed order: safe-to-spend, what is left in the week,
    // the slip line, the amount over it, sgroupWithJacketCents, then gain and loss. That order
    // must match the key's placeholders.
    Lede(
        t(
            "T_safe_to_spend_on_the_design_sample_is_so_the_jacke",
            safe,
            eur(purchase.leftInWeekCents),
            eur(effort.slipCents), eur(purchase.overSlipCents),
            eur(purchase.sgroupWithJacketCents),
            eur(purchase.gainCents), eur(purchase.lossCents)
        )
    )
    Note(note)

    // The selected flag highlights whichever answer purchaseChoice holds now.
    PrimaryButton(
        t("T_wait_until_payday"),
        selected = store.purchaseChoice == "wait"
    ) { store.purchaseChoice = "wait" }
    ChoiceButton(
        t("T_take_it_from_the_slip_line"),
        selected = store.purchaseChoice == "take"
    ) { store.purchaseChoice = "take" }
    ChoiceButton(
        t("T_not_this_one"),
        selected = store.purchaseChoice == "skip"
    ) { store.purchaseChoice = "skip" }
    TextLink(t("T_the_shop_that_does_raise_bonus")) {
        store.push(Screen.Bonus)
    }
}

/**
 * Shows one month of store.spendingView: the customer id, the total out, the money in, the line
 * count and one row per category. A category row opens Screen.Category. The month arrows call
 * store.loadSpending with the month shifted by one, so the figures shown are whatever the store
 * loads for that month.
 */
@Composable
private fun SpendingScreen(store: EvnoMexStore) {
    val v = store.spendingView
    val newest = store.newestSpendMonth
    Eyebrow(v.customerId)
    Hero(eur(v.totalOutCents))
    Lede(knownNote(v.note))
    // The month you are seeing; back steps one month earlier, forward is
    // offered until the newest known month is reached.
    Row(Modifier.fillMaxWidth(), Arrangement.SpaceBetween,
        Alignment.CenterVertically) {
        TextLink(t("T_earlier")) { store.loadSpending(shiftMonth(v.month, -1)) }
        Text(v.month, color = ink, fontWeight = FontWeight.SemiBold)
        // The test compares month strings, which order correctly only while both use the same
        // zero-padded year-month text. When no newest month is known, "later" is always offered.
        if (newest != null && v.month >= newest) {
            Note(t("T_latest"))
        } else {
            TextLink(t("T_later")) { store.loadSpending(shiftMonth(v.month, 1)) }
        }
    }
    CardBox {
        HoldRow(t("T_money_in_2"), t("T_salary_and_other_credits"),
            eur(v.totalInCents))
        SumRow("${v.lineCount} ${t("T_lines")}", eur(v.totalOutCents))
    }
    // Each category row shows "count · amount" and pushes Screen.Category with the raw category
    // name, not its label. CategoryScreen matches rows by that name.
    for (c in v.categories)
        ChevronRow(categoryLabel(c.name),
            "${c.count} · ${eur(c.amountCents)}") {
            store.push(Screen.Category(c.name))
        }
}

// The category screen works out the payments in one category, their total and
// the bonus split, then lists them. Categories the ledger already knows are
// shown by the customer category view instead.
@Composable
private fun CategoryScreen(store: EvnoMexStore, name: String) {
    // `== true` turns a missing ledger, spending part or category list into false, so the customer
    // view is taken only when the ledger actually lists this name.
    if (store.ledger?.spending?.categories?.any { it.name == name } == true) {
        CustomerCategory(store, name)
        return
    }
    // rows() is filtered by exact category name. An empty result gives a total of 0, the "none
    // earns" line and the empty-list note.
    val rows = store.rows().filter { it.category == name }
    val total = rows.sumOf { it.amountCents }
    val bonus = rows.filter { it.earnsBonus }.sumOf { it.amountCents }
    // Example: a total of 5000 cents with 3000 earning bonus passes eur(3000) and eur(2000) to the
    // split line. If all 5000 earn bonus, the "all" line is used. With no earning rows the "none"
    // line is used.
    val bonusLine = when {
        bonus > 0 && total - bonus > 0 -> t("T_earns_bonus_does_not", eur(bonus), eur(total - bonus))
        bonus > 0 -> t("T_all_of_this_earns_bonus")
        else -> t("T_none_of_this_earns_bonus")
    }
    // The heading reads the basket from the first row only. With no rows it shows Everyday.
    val b = rows.firstOrNull()?.basket ?: Basket.Everyday
    Eyebrow("${b.heading()} · ${store.month.heading()}")
    Hero(eur(total))
    Lede(bonusLine)
    MonthPicker(store)
    // Tapping a row sets store.sheet to the payment sheet for that row's id.
    if (rows.isEmpty()) Note(t("T_no_payments_in_this_category")) else rows.forEach { r ->
        Row(
            Modifier.fillMaxWidth().clickable { store.sheet = Sheet.PaymentSheet(r.id) }
                .padding(vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A green dot marks a payment that earns bonus; the others use the line colour.
            Box(Modifier.size(8.dp).clip(CircleShape).background(if (r.earnsBonus) green else line))
            Spacer(Modifier.width(10.dp))
            Column(Modifier.weight(1f)) {
                Text(r.place, fontSize = 16.sp, fontWeight = FontWeight.SemiBold, color = ink)
                // The time label is appended with its separator only when it is non-empty.
                Text(r.detail + if (r.whenLabel.isNotEmpty()) " · ${r.whenLabel}" else "", fontSize = 13.sp, color = secondary)
            }
            Text(r.shownAmount(), fontWeight = FontWeight.SemiBold, color = ink)
        }
    }
}

/** One category's transactions for the month, grouped by time of day. */
@Composable
private fun CustomerCategory(store: EvnoMexStore, name: String) {
    val spending = store.spendingView
    // Sorting on the txDate string puts the newest first as long as dates are written year first.
    val txs = spending.transactions
        .filter { it.category == name }
        .sortedByDescending { it.txDate }
    // The total covers every line of the category in spendingView, before any grouping.
    val total = txs.sumOf { it.amountCents }

    // Only the first character is upper-cased, so the month reads as part of a title.
    val month = monthName(spending.month, store.language)
        .replaceFirstChar { it.uppercase() }
    Text(
        "${categoryLabel(name)} · $month",
        color = ink, fontSize = 20.sp, fontWeight = FontWeight.Bold,
    )
    Text(
        buildAnnotatedString {
            withStyle(SpanStyle(color = ink, fontWeight = FontWeight.Bold)) { append(eur(total)) }
            append(" · ")
            // Exactly one line gets its own key. Any other count, zero included, uses the numbered
            // form.
            append(if (txs.size == 1) t("T_one_visit") else t("T_n_visits", txs.size))
        },
        color = secondary, fontSize = 15.sp,
    )

    // An empty category stops after the header, so no tap hint and no group list appear.
    if (txs.isEmpty()) {
        Note(t("T_no_lines_in_this_category_for", spending.month))
        return
    }
    Text(t("T_tap_group"), color = graphite, fontSize = 15.sp)

    // groupBy keeps each bucket's rows in the newest-first order of txs. Sorting by ordinal then
    // orders the groups by TimeBucket's declaration order, not by which bucket the newest row fell
    // in.
    val groups = txs.groupBy(::timeBucket).toList()
        .sortedBy { it.first.ordinal }
    // Open by default when there is a single time group.
    // Kept per category: a tap sets null to close the open group.
    var open by remember(name) {
        // remember(name) starts this state again when the category changes. Within one category it
        // keeps its value across recompositions even if the groups change. The first value is the
        // only group when there is exactly one, otherwise null, so all groups start closed.
        mutableStateOf<TimeBucket?>(groups.singleOrNull()?.first)
    }

    WhiteList {
        // The Hairline separates groups, so it is drawn before every group but the first.
        groups.forEachIndexed { i, (bucket, rows) ->
            if (i > 0) Hairline()
            // At most one group is open, since open holds a single bucket. Tapping the open group
            // sets null, and tapping another group replaces it.
            val expanded = open == bucket
            Row(
                Modifier.fillMaxWidth()
                    .heightIn(min = 60.dp)
                    .clickable { open = if (expanded) null else bucket }
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                    Text(bucket.label(), color = ink, fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
                    Text(
                        if (rows.size == 1) t("T_one_visit") else t("T_n_visits", rows.size),
                        color = secondary, fontSize = 13.sp,
                    )
                }
                Text(eur(rows.sumOf { it.amountCents }),
                    color = ink, fontSize = 17.sp, fontWeight = FontWeight.Bold, style = Tabular)
                Spacer(Modifier.width(12.dp))
                // The chevron turns 90 degrees while its group is open.
                Glyph(Icon.ChevronRight, tertiary, 16.dp, 2.6f,
                    modifier = Modifier.rotate(if (expanded) 90f else 0f))
            }
            if (expanded) {
                Column(
                    Modifier.fillMaxWidth().padding(start = 16.dp, end = 16.dp, bottom = 12.dp),
                ) {
                    rows.forEach { tx ->
                        Row(
                            Modifier.fillMaxWidth().heightIn(min = 32.dp),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // The date and clock time are joined with " · ". A null part is
                            // dropped by listOfNotNull, so a timestamp without "HH:mm" shows the
                            // date alone.
                            Text(
                                listOfNotNull(formatAsOf(tx.txDate, store.language), clockTime(tx.txTimestamp))
                                    .joinToString(" · "),
                                Modifier.weight(1f), color = graphite, fontSize = 15.sp,
                                overflow = TextOverflow.Ellipsis, maxLines = 1,
                            )
                            Spacer(Modifier.width(8.dp))
                            Text(eur(tx.amountCents), color = graphite, fontSize = 15.sp, style = Tabular)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Baskets: a pie of the month's basket sums with its legend, then one card per basket.
 */
@Composable
private fun BasketsScreen(store: EvnoMexStore) {
    SampleBanner()
    Lede(t("T_every_payment_sits_in_one_basket_the_first_two_hav"))
    MonthPicker(store)
    // One colour and month sum per Basket entry, in entry order, feed the pie. BasketLegend draws
    // the legend for the same month beside it.
    val parts = Basket.entries.map { basketColor(it) to store.basketSum(store.month, it) }
    Row(verticalAlignment = Alignment.CenterVertically) {
        Pie(parts)
        Spacer(Modifier.width(16.dp))
        Column(Modifier.weight(1f)) { BasketLegend(store, store.month) }
    }
    // Every basket gets a card, even when its sum is zero.
    Basket.entries.forEach { b ->
        CardBox {
            Eyebrow(b.heading())
            Hero(eur(store.basketSum(store.month, b)), size = 32)
            Lede(b.detail())
            if (b == Basket.Everyday) {           // groceries versus slips for the Everyday basket
                Spacer(Modifier.height(8.dp))
                // The bar sets groceries against the month's slip amount. catSum looks the
                // category up by the name "Groceries", which must match the stored category name
                // exactly.
                StackBar(listOf(green to store.catSum(store.month, "Groceries"), slip to store.slip(store.month)))
                Spacer(Modifier.height(6.dp))
                Note("${categoryLabel("Groceries")} ${eur(store.catSum(store.month, "Groceries"))} · ${t("T_slips_through")} ${eur(store.slip(store.month))}")
            }
            // Only the Regular basket, and only for November, gets the bills-before-payday note.
            if (b == Basket.Regular && store.month == Month.Nov) {
                Spacer(Modifier.height(8.dp))
                Note(t("T_bills_due_before_payday_are_on_this_week_later_hol"))
            }
            // categories() is filtered per basket, and each row pushes that category's screen.
            store.categories().filter { it.basket == b }.forEach { c ->
                ChevronRow(categoryLabel(c.name)) { store.push(Screen.Category(c.name)) }
            }
            // When no category sits in this basket, the note quotes October's Irregular sum
            // whatever month is picked.
            if (store.categories().none { it.basket == b })
                Note(t("T_nothing_in_this_basket_for_this_month_october_s_mu", eur(store.basketSum(Month.Oct, Basket.Irregular))))
        }
    }
}

// A pie of coloured parts, drawn clockwise from the top; parts of zero or less are skipped.
@Composable
private fun Pie(parts: List<Pair<Color, Int>>) {
    // The pie is a fixed 112dp square, and each arc is sized to fill the whole canvas.
    Canvas(Modifier.size(112.dp)) {
        // coerceAtLeast(1) keeps the division defined when every part is zero. In that case
        // nothing is drawn, because every part is skipped.
        val total = parts.sumOf { it.second }.coerceAtLeast(1).toFloat()
        // Arc angles start at 3 o'clock and grow clockwise, so -90 degrees starts the first slice
        // at 12 o'clock.
        var start = -90f
        parts.forEach { (color, value) ->
            if (value <= 0) return@forEach
            // Example: parts of 300 and 100 give a total of 400. The first sweep is 270 degrees
            // from -90. The second is 90 degrees starting at 180, which closes the circle.
            val sweep = value / total * 360f
            drawArc(
                color,
                start,
                sweep,
                useCenter = true,
                topLeft = Offset.Zero,
                size = Size(size.width, size.height),
            )
            start += sweep
        }
    }
}

/**
 * Needs ledger.charts. Its rows are converted with toRow and drawn by ChartBlock.
 */
@Composable
private fun ChartsScreen(store: EvnoMexStore) {
    val ledger = store.ledger ?: return
    val charts = ledger.charts ?: return
    val rows = charts.rows.map { it.toRow() }
    // The dining and taxi rows are found by exact English labels. The comparison lede appears only
    // when both are found, and it quotes each row's November figure against its October pace.
    val dining = rows.firstOrNull { it.label == "Dining out" }
    val taxis = rows.firstOrNull { it.label == "Taxis" }
    SampleBanner()
    Eyebrow(t("T_n_1_13_november_against_october"))
    Hero(t("T_your_own_pace"), 34)
    Lede(t("T_grey_is_october_stretched_to_13_days_green_is_what"))
    ChartBlock(rows)
    Note(t("T_grey_is_october_s_pace_green_is_1_13_november"))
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

/**
 * Needs the ledger and both its spender and impulse parts. If any one is missing, the screen
 * returns before drawing anything.
 */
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
        // A three-part bar of October spending: paid every month, paid when it happens, and
        // everyday. It uses the basket colours, so it matches the legend drawn under it.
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
    // The small-payments card quotes coffee visits, delivery orders and the busiest day's label,
    // places and amount.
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
    // counted builds the lead-in from a period, a subject, a number and a unit, and the rolled-up
    // remark is appended after it.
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

// ---------------------------------------------------------------------------
// Your week
// ---------------------------------------------------------------------------

@Composable
private fun WeekScreen(store: EvnoMexStore) {
    // Draws nothing until both the week and the summary are present in the ledger.
    val week = store.ledger?.week ?: return
    val effort = store.effortRow
    val summary = store.ledger?.summary ?: return
    SampleBanner()
    Eyebrow(t("T_until_payday"))
    Hero(presentMoney(week.safeToSpend))
    Lede(t("T_balance_minus_bills_due_before_payday_minus_a_buff"))
    CardBox {
        for (bill in week.bills) {
            HoldRow(bill.name, bill.detail, "\u2212" + eur(bill.amountCents))
        }
        HoldRow(t("T_buffer"), t("T_kept_back_from_this_week"), "\u2212" + eur(week.bufferCents))
        SumRow(t("T_safe_to_spend"), presentMoney(week.safeToSpend))
    }
    // The note names the bills, counts them and adds the buffer.
    Note(counted(t("T_this_week"), week.bills.joinToString(t("T_and")) { it.name }, week.bills.size, t("T_bills_2")) + t("T_plus_the_buffer") + week.note)

    // In the slip section EffortPicker chooses the effort level. The card below reflects
    // store.effortRow as it was read at the top of this function.
    Section(t("T_a_separate_line_for_what_slips"))
    EffortPicker(store)
    CardBox {
        HoldRow(effort.name + " \u00b7 " + t("T_coffee_taxis_meals"), t("T_a_separate_line"), eur(effort.slipCents))
        // The note quotes the safe-to-spend figure and the effort's monthly save.
        Note(t("T_passing_this_line_sends_one_note_it_does_not_block", presentMoney(week.safeToSpend), eur(effort.saveCents)))
    }

    // After payday: every hold, not just the ones shown above.
    Section(t("T_after_payday"))
    CardBox {
        // The summary gives one total for every hold, shown as a single negative row.
        HoldRow(t("T_every_hold"), t("T_the_service_returns_the_total_not_each_later_bill"), "\u2212" + eur(summary.holdsCents))
        SumRow(t("T_left_after_salary_and_every_hold"), eur(summary.leftAfterSalaryCents))
    }
    Note(t("T_that_last_figure_is_the_design_sample_balance_plus"))

    TextLink(t("T_how_many_days_the_pace_lasts")) { store.push(Screen.Runway) }
    TextLink(t("T_what_is_safe_to_save")) { store.push(Screen.Save) }
}

// The CutScreen composable shows the dining what-if figures and the cut slider.
@Composable
private fun CutScreen(store: EvnoMexStore) {
    val ledger = store.ledger ?: return
    val dining = ledger.dining ?: return
    // diningWhatIf receives the dining total, the one-fifth figure and the chosen percent.
    val saved = diningWhatIf(dining.diningCents, dining.fifthCents, store.cutPercent)
    SampleBanner()
    Eyebrow(t("T_if_october_s_dining_out_is_lower"))
    Hero(eur(saved))
    // At exactly 20 percent the lede names the service's own one-fifth figure. Any other percent
    // is labelled a what-if.
    Lede(
        if (store.cutPercent == 20) {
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
    // The ends of this scale row are fixed at 0 and 50 percent, and the middle shows the current
    // value. The slider above stores its 0..1 position times 50, truncated and kept in 0..50, so a
    // position of 0.41 gives 20.5 and is stored as 20.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        Note(pct(0))
        Text(pct(store.cutPercent), color = ink, fontWeight = FontWeight.SemiBold)
        Note(pct(50))
    }

    // The yearly figure is the monthly saving times 12.
    Lede(
        t(
            "T_a_month_a_year",
            eur(saved),
            eur(saved * 12),
        ),
    )

    // One of two texts is chosen by whether the saving is at most woltCents. Both quote that
    // amount.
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

    // Two fixed alternatives from the service, each counted from the same number of October
    // orders.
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

    // The two places' sums: the first row does not earn bonus and the second does.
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

// ---------------------------------------------------------------------------
// Home: the buffer and the October bonus side by side, with notes on what the
// service does not return. Nothing is drawn until the ledger has a bonus.
// ---------------------------------------------------------------------------

@Composable
private fun HomeScreen(store: EvnoMexStore) {
    // The buffer alone may be missing; it then shows as a dash.
    val ledger = store.ledger ?: return
    val bonus = ledger.bonus ?: return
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
                // Shows an em dash when the week, and so the buffer, is missing.
                Text(
                    buffer?.let { eur(it) } ?: "\u2014",
                    color = ink,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
            Column(Modifier.weight(1f)) {
                Note(t("T_october_bonus"))
                Text(
                    eur(bonus.octoberBonusCents),
                    color = ink,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
        Spacer(Modifier.height(8.dp))
        Note(t("T_october_s_bonus_is_already_on_s_tili_sending_the_n"))
    }
    // A primary button to the loan sketch and a link to the save screen.
    PrimaryButton(t("T_sketch_a_loan")) { store.push(Screen.Loan) }
    TextLink(t("T_why_the_save_stays_inside_the_asp_range")) { store.push(Screen.Save) }
}

// Loan screen: price and rate sliders, the monthly figure and notes.
@Composable
private fun LoanScreen(store: EvnoMexStore) {
  val loan = store.ledger?.loan ?: return
  val price = store.loanPriceEuro
  val rate = store.loanRateTenths
  // loanMatches tells whether the loan figures belong to the current slider values. Until they do,
  // the hero shows an ellipsis with the waiting text, and the stress note and the down-payment
  // card stay hidden.
  val matches = store.loanMatches()

  SampleBanner()
  Eyebrow(if (matches) t("T_arithmetic_not_an_offer") else t("T_updating_the_sketch"))
  Hero(if (matches) eur(loan.monthlyCents) else "…", size = 44)
  Lede(
    if (matches) loan.note
    else t("T_waiting_for_the_service_to_count_this_price_and_ra"),
  )

  Section(t("T_home_price"))
  // eur takes cents, so whole euros are multiplied by 100. The top of the range, 400 000 €,
  // becomes 40 000 000 cents, well inside Int.
  Lede(eur(price * 100), emph = true)
  // The slider position is the price's place in the 150 000 to 400 000 € range, so 275 000 € sits
  // at 0.5. A move writes store.homeEuro, truncated to whole euros, then calls scheduleLoan so the
  // store counts again.
  Slider(
    value = (price - 150_000) / 250_000f,
    onValueChange = {
      store.homeEuro = (150_000 + it * 250_000).toInt()
      store.scheduleLoan()
    },
  )
  Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
    Note(euros(150_000))
    Note(euros(400_000))
  }

  Section(t("T_rate_if_it_stayed_this_number"))
  // The rate is kept in tenths of a percent and formatted by rateLabel. The 25-year term is fixed
  // text.
  Lede("${rateLabel(rate)} · " + t("T_n_25_years"), emph = true)
  // Positions map to 20..60 tenths, that is 2.0 to 6.0 percent. 35 tenths sits at 0.375, and a
  // position of 0.5 writes 40. Each move writes store.rateTenths and schedules a new count.
  Slider(
    value = (rate - 20) / 40f,
    onValueChange = {
      store.rateTenths = (20 + it * 40).toInt()
      store.scheduleLoan()
    },
  )
  Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
    Note(pct(2))
    Note(pct(6))
  }
  if (matches) {
    // The figure at 6 percent, shown only once the loan matches the sliders.
    Note(t("T_at_6_the_same_loan_is_a_month", eur(loan.stress6pctCents)))
    CardBox {
      Lede(
        t("T_the_10_down_payment_on_this_price_is_the_sketch_us", 
          eur(loan.downCents),
          loan.note,
        ),
        emph = true,
      )
    }
  }
  Note(t("T_nothing_here_is_an_application_the_chat_does_not_a"))
}

// ── Bonus ─────────────────────────────────────────────────────────────────

@Composable
private fun BonusScreen(store: EvnoMexStore) {
    // Draws nothing until ledger.bonus exists. Gap, next step and next bonus may each be null.
    val ledger = store.ledger ?: return
    val d = ledger.bonus ?: return
    val gap = d.gapCents
    val nextAt = d.nextStepCents
    val nextBonus = d.bonusAtNextCents
    // curAt is the highest step threshold at or below November's spend, or null when the spend is
    // below every step. compareAt is that step, or the next step while store.bonusPreview is on.
    // Example: steps at 20000, 40000 and 60000 cents with 45000 spent give a curAt of 40000. With
    // the next step at 60000, preview moves the marked dot there.
    val curAt = d.steps.filter { it.atCents <= d.novemberSgroupCents }.maxOfOrNull { it.atCents }
    val compareAt = if (store.bonusPreview) nextAt else curAt
    // The hero falls back to November's bonus when preview is off or no bonus at the next step is
    // known.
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

    // The card, the preview toggle and the notes need a gap, a next step and its bonus. Without
    // any one of them only the rate table and the outlook cards follow.
    if (gap != null && nextBonus != null && nextAt != null) {
        // how much more reaches the next step and the bonus there
        CardBox {
            Eyebrow(t("T_use_the_green_card_for_more", eur(gap)))
            Spacer(Modifier.height(4.dp))
            Lede(t(
                "T_with_the_grocery_shop_and_the_caf_visits_s_group_p",
                eur(d.weekAtCents), eur(nextBonus),
            ), true)
        }
        // toggles previewing the next step
        ChoiceButton(
            label = t("T_preview_that_on_the_green_card", eur(gap)),
            selected = store.bonusPreview, onClick = { store.bonusPreview = !store.bonusPreview },
        )
        // paying the gap with the Visa card
        if (d.visaOnGapCents != null) Note(t("T_pay_the_with_s_etukortti_visa_and_the_payment_bene", eur(gap), eur(d.visaOnGapCents), d.note))
        // gain and loss if the gap is extra shopping
        if (d.gainCents != null && d.lossCents != null)
            Note(t("T_if_that_is_extra_shopping_you_pay_and_bonus_rises", eur(gap), eur(d.gainCents), eur(d.lossCents)))
    }

    // rate table; the marked step gets a green dot
    CardBox {
        // asReversed walks the steps as a reversed view, so the table lists them in the opposite
        // of the ledger's order.
        d.steps.asReversed().forEach { step ->
            val reached = step.atCents == compareAt
            // Priority: the preview note wins on the marked step, then "you are here" on the
            // current step, then the distance on the next step. All other rows get an empty note.
            val note = when {
                reached && store.bonusPreview -> t("T_if_the_next_is_at_s_group", eur(gap ?: 0))
                curAt != null && step.atCents == curAt -> t("T_you_are_here", eur(d.novemberSgroupCents))
                nextAt != null && step.atCents == nextAt && gap != null -> t("T_to_this_step", eur(gap))
                else -> ""
            }
            Row(Modifier.fillMaxWidth().padding(vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                // The green dot goes on the compareAt step and the fill colour on all other steps.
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

    // store::toggleSaver handles the click in both rows. store.saver only picks the wording.
    if (store.saver) ChevronRow(t("T_next_bonus_goes_to_s_st_j"), t("T_you_can_keep_it_on_s_tili_instead"), store::toggleSaver)
    else ChevronRow(t("T_send_the_next_bonus_to_s_st_j"), t("T_october_s_is_already_on_s_tili", eur(d.octoberBonusCents)), store::toggleSaver)
}

@Composable
private fun SubsScreen(store: EvnoMexStore) {
    // Draws nothing until ledger.subs exists. marked holds the items whose entry in store.subs is
    // "cancel".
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

    // With nothing marked, the note is only the reminder. Otherwise the marked names are joined
    // with the "and" text and put into the marked sentence ahead of the reminder.
    Note(
        (if (marked.isEmpty()) ""
        else marked.joinToString(t("T_and")) { it.name }
            .let { t("T_you_already_marked_as_cancelled_the_hold_stays_unt", it) }) +
            t("T_a_reminder_is_not_a_cancellation")
    )

    Section(t("T_your_choice_on_each_one"))
    // One SubCard per item, keyed into store.subs by the item's id.
    for (item in subs.items) {
        SubCard(store, item.id, item.name + " · " + eur(item.amountCents), item.use)
    }
    Note(t("T_money_moves_only_when_you_or_the_club_stop_the_cha"))
}

/**
 * Reads the item's choice from store.subs and treats a missing entry as "open". The keep and ask
 * buttons write their value outright. The third button flips between "cancel" and "open", so
 * undoing a cancellation returns to no choice, not to an earlier keep or ask.
 */
@Composable
private fun SubCard(store: EvnoMexStore, id: String, title: String, detail: String) {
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
    // Draws nothing until ledger.watch exists.
    val ledger = store.ledger ?: return
    val watch = ledger.watch ?: return
    SampleBanner()
    Eyebrow(t("T_look_twice"))
    Lede(t("T_two_things_the_list_of_payments_does_not_settle_on"))

    for (item in watch.items) {
        // Each item's mark comes from store.watch by id and is "open" while unset.
        val mark = store.watch[item.id] ?: "open"
        CardBox {
            Eyebrow(item.name + " · " + eur(item.amountCents))
            Spacer(Modifier.height(6.dp))
            Lede(watchLine(store.language, item, mark), small = true)
            // The item with id "refund" gets wait and landed buttons; every other item gets mine
            // and not.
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
 * The checks run in order, so for "refund" only "landed" changes the text, and "wait" and "open"
 * both give the not-yet text. Other items use "mine", "not" or the default. The result is
 * whenLabel, ". ", detail, a space, then that state text.
 */
private fun watchLine(lang: Lang, item: WatchItemDto, mark: String): String {
    val state =
        if (item.id == "refund" && mark == "landed")
            t(lang, "T_you_marked_it_as_landed_today_s_balance_does_not_c")
        else if (item.id == "refund") t(lang, "T_it_is_not_on_s_tili_yet")
        else if (mark == "mine") t(lang, "T_you_recognised_it_it_stays_out_of_the_spending_tot")
        else if (mark == "not") t(lang, "T_marked_as_not_yours_here_it_only_marks_the_row")
        else t(lang, "T_it_stays_out_of_the_spending_total_until_you_recog")
    return item.whenLabel + ". " + item.detail + " " + state
}

/**
 * Handles three forms. Text that is exactly four digits, a hyphen and two digits goes to
 * monthName. Text containing " to " is split there, each end goes through shortCalendarDate, and
 * the ends are joined again with " to ". Anything else is returned unchanged.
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

/**
 * English names, January at index 0, so a 1-based month number needs one subtracted.
 */
internal val MONTHS = listOf(
    "January", "February", "March", "April",
    "May", "June", "July", "August",
    "September", "October", "November", "December",
)

/**
 * Reads the year from characters 0..3 and the month from 5..6. Input shorter than 7 characters
 * throws StringIndexOutOfBoundsException.
 */
internal fun monthName(period: String): String {
    val year = period.substring(0, 4)
    // A month that fails to parse becomes -1. That index, like any month outside 1..12, misses the
    // list, so getOrElse puts the whole period where the name would go. "…-11" gives "November"
    // and the year, while "…-13" gives the input followed by the year.
    val m = (period.substring(5, 7).toIntOrNull() ?: 0) - 1
    return "${MONTHS.getOrElse(m) { period }} $year"
}

@Composable
private fun ImpulseScreen(store: EvnoMexStore) {
    // Draws nothing until ledger.impulse exists. The headline is the busiest day's payment count,
    // singular only for exactly one.
    val imp = store.ledger?.impulse ?: return
    val peak = imp.peak
    SampleBanner()
    Eyebrow("${peak.whenLabel} · ${t("T_the_busiest_dated_day")}")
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
        // One row per day: its label, its count in singular or plural, its places joined with ",
        // ", and its amount.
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
    // Needs only ledger.runway. Safe-to-spend is optional and shows as a dash when missing.
    val d = store.ledger?.runway ?: return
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
    // The rows show the inputs behind leftDays: spending other than rent over d.days, the rent
    // left out, and the per-day figure. leftDays itself comes from the ledger and is not computed
    // here.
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
        SumRow(t("T_s_tili_a_day"), "${d.leftDays} ${t("T_days")}")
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

/**
 * Shared note placed at the top of the screens built on the design sample.
 */
@Composable
private fun SampleBanner() {
    Note(
        t(
            "T_design_sample_today_spending_and_save_are_this_cus",
        ),
    )
}

/**
 * Chat view built from store.messages. It auto-scrolls as messages arrive and shows either a
 * thinking line or the ask bar after the transcript.
 */
@Composable
private fun CoachScreen(store: EvnoMexStore, modifier: Modifier) {
    val listState = rememberLazyListState()

    // Auto-scroll to the newest message whenever one arrives or a question starts.
    LaunchedEffect(store.messages.size, store.asking) {
        // The effect restarts whenever the message count or the asking flag changes. A message's
        // index equals its list item index because the opening item exists only while there are no
        // messages. An empty list gives -1, and no scroll happens.
        val last = store.messages.lastIndex
        if (last >= 0) listState.animateScrollToItem(last)
    }

    // Items in order: the opening block while there are no messages, one item per message, then
    // the thinking line or the ask bar, then a 96dp spacer at the end.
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
                // An error notice, if any, appears with the opening block after presentError turns
                // it into text.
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
            // User messages show as plain right-aligned text. Every other role goes through
            // Bubble, which gets store.push for actions, a draft setter, store::ask and the
            // customer's safe-to-spend.
            val isUser = msg.role == "user"
            Column {
                Eyebrow(if (isUser) t("T_you_short") else t("T_the_model"))
                if (isUser) Text(
                    msg.text.orEmpty(),
                    style = body,
                    // Toned-down "you said this" — grey, right-aligned. User isn't marked with
                    // weight or accent for contrast against the model.
                    color = if (isUser) palette.sub ?: palette.ink else palette.ink,
                    textAlign = if (isUser) TextAlign.End else TextAlign.Start,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 2.dp),
                ) else Bubble(msg, store::push, { store.draft = it }, store::ask, store.customer.safeToSpend)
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
            // The ask bar appears only while no answer is pending. Its hint comes from the
            // ask_what string resource, and it submits through store::ask.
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
            Spacer(Modifier.height(96.dp))
        }
    }
}

// Draws one coach message as a user bubble, a composed answer card, or a coach bubble with its extras.
@Composable
private fun Bubble(
    message: CoachMessage,
    onAction: (Screen) -> Unit,
    onEdit: (String) -> Unit,
    onAsk: (String) -> Unit,
    safe: SafeToSpendDto? = null,
) {
    val own = message.role == "user"
    // Falls back to the message's single text when there are no paragraphs. With neither, nothing
    // is drawn in the paragraph places.
    val paragraphs = message.paragraphs.ifEmpty { listOfNotNull(message.text) }

    if (own) {
        Column(
            Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.End,
        ) {
            // The bubble takes at most 78% of the width and hugs its text against the right edge.
            Column(
                Modifier
                    .fillMaxWidth(0.78f)
                    .wrapContentWidth(Alignment.End)
                    .clip(RoundedCornerShape(20.dp))
                    .background(green)
                    .padding(horizontal = 16.dp, vertical = 10.dp),
                horizontalAlignment = Alignment.Start
            ) {
                paragraphs.forEach { text ->
                    Text(text, color = Color.White, fontSize = 17.sp, lineHeight = 23.sp)
                }
            }
            // The edit link appears only when the message has text. It hands that text to onEdit.
            message.text?.let { typed ->
                Text(
                    t("T_edit"),
                    Modifier
                        .clickable { onEdit(typed) }
                        .padding(top = 8.dp, end = 4.dp, bottom = 4.dp),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold,
                    color = green
                )
            }
        }
        return
    }

    // Messages carrying a home ask or a structured card are rendered as a composed answer.
    if (message.homeAsk != null || message.card != null) {
        // This branch comes before the refusal, fact, chart and caption parts, so none of them is
        // drawn for such a message.
        CoachAnswer(message, onAsk, { onAction(it) }, safe)
        return
    }

    Column(
        Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // A refused message shows its own limit text, or a default when it has none.
        if (message.refused) {
            Text(
                message.limit ?: t("T_outside_what_i_answer"),
                fontSize = 13.sp,
                color = slip,
                fontWeight = FontWeight.SemiBold
            )
        }
        message.fact?.let { fact ->
            CardBox {
                Text(
                    fact.kicker,
                    fontSize = 13.sp,
                    color = secondary,
                    fontWeight = FontWeight.Medium
                )
                Text(
                    presentMoney(fact.figure),
                    fontSize = 30.sp,
                    color = ink,
                    fontWeight = FontWeight.Bold,
                    style = Tabular
                )
                Text(fact.because, fontSize = 15.sp, color = ink, lineHeight = 21.sp)
            }
        }
        // presentMoneyIn rewrites each paragraph before MarkdownBody renders it.
        paragraphs.forEach { MarkdownBody(presentMoneyIn(it)) }
        message.chart?.let { chart ->
            CardBox {
                ChartBlock(chart)
            }
        }
        // The action link needs both a label and a target screen.
        if (message.actionLabel != null && message.action != null) {
            Text(
                text = message.actionLabel,
                modifier = Modifier
                    .clickable { onAction(message.action) }
                    .padding(vertical = 6.dp),
                color = green,
                fontSize = 17.sp,
                fontWeight = FontWeight.SemiBold
            )
        }
        // The caption is shown only when no paragraph is one of the stock openings.
        if (paragraphs.none { it in coachOpenings }) {
            Text(
                captionOf(message),
                fontSize = 13.sp,
                color = secondary,
                fontWeight = FontWeight.Medium
            )
        }
    }
}

/**
 * Input bar holding suggested-question chips and the draft field with its send button; it writes
 * store.draft and calls store.ask.
 */
@Composable
fun Composer(store: EvnoMexStore) {
    val text = store.draft
    // The gate is handed to the gesture handler, and pointerInput(gate) restarts that handler
    // whenever the gate changes.
    val gate = LocalEditorGate.current
    val hide = hideKeyboard()
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(bg)
            .drawBehind {
                // A 1-pixel rule along the top edge, full width, drawn behind the content.
                drawLine(
                    color = line,
                    start = Offset(0f, 0f),
                    end = Offset(size.width, 0f),
                    strokeWidth = 1f,
                )
            }
            .dismissKeyboardOnTap()
            .padding(top = 10.dp, bottom = 8.dp),
    ) {
        // Suggested questions, shown on Insight and Coach while the draft is blank.
        if ((store.current == Screen.Insight || store.current == Screen.Coach) &&
            text.isBlank()
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .horizontalScroll(rememberScrollState())
                    .padding(horizontal = 20.dp)
                    .padding(bottom = 10.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Chip colours cycle through QuestionTints by index, so with four tints the fifth
                // question reuses the first. Tapping a chip asks that question at once and leaves
                // the draft alone.
                homeQuestions(store.language).forEachIndexed { i, q ->
                    QuestionChip(
                        label = q,
                        fill = QuestionTints[i % QuestionTints.size],
                        onClick = { store.ask(q) },
                    )
                }
            }
        }
        // Composer
        Row(
            modifier = Modifier
                .padding(horizontal = 20.dp)
                .fillMaxWidth()
                .heightIn(min = 48.dp)
                .clip(RoundedCornerShape(24.dp))
                .background(card)
                .border(1.dp, tertiary, RoundedCornerShape(24.dp))
                .padding(start = 18.dp, end = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Glyph(Icon.Chat, green, 20.dp)
            Spacer(Modifier.width(10.dp))
            // take(280) caps the draft at 280 characters. A longer paste is cut short, not
            // refused.
            BasicTextField(
                value = text,
                onValueChange = { store.draft = it.take(280) },
                modifier = Modifier
                    .weight(1f)
                    .padding(vertical = 12.dp)
                    .pointerInput(gate) {
                        awaitEachGesture { composerGesture(gate) }
                    },
                textStyle = TextStyle(color = ink, fontSize = 17.sp),
                decorationBox = { inner ->
                    Box {
                        // The placeholder shows only for an empty draft. A draft of spaces hides
                        // it but still counts as blank for sending and for the chips.
                        if (text.isEmpty()) {
                            Text(
                                t("T_ask_about_your_money"),
                                color = secondary,
                                fontSize = 17.sp,
                                fontWeight = FontWeight.Medium,
                            )
                        }
                        inner()
                    }
                },
            )
            Spacer(Modifier.width(8.dp))
            // Send is enabled only with non-blank text and no answer pending. A tap hides the
            // keyboard, then asks with the current draft.
            val enabled = text.isNotBlank() && !store.asking
            SendDot(
                enabled = enabled,
                modifier = Modifier.clip(CircleShape).clickable(enabled = enabled) {
                    hide()
                    store.ask(text)
                },
            )
        }
    }
}

/** A root's own links, one row a screen of its tab. */
@Composable
private fun ScreenLinks(store: EvnoMexStore, vararg screens: Screen) =
    screens.forEach { screen -> ChevronRow(screen.heading()) { store.push(screen) } }

/** A root: its header, then its content in a padded column; the whole scrolls. */
@Composable
private fun RootColumn(modifier: Modifier, header: @Composable () -> Unit, content: @Composable ColumnScope.() -> Unit) =
    Column(modifier.verticalScroll(rememberScrollState())) {
        // The header runs edge to edge; only the content gets the padding.
        header()
        Column(Modifier.padding(horizontal = 20.dp).padding(top = 16.dp, bottom = 28.dp), verticalArrangement = Arrangement.spacedBy(12.dp), content = content)
    }

/**
 * Today tab: the balance header with hide, about and language controls, then the overview, the
 * five newest transactions and the links to its screens.
 */
@Composable
private fun HomeRoot(store: EvnoMexStore, modifier: Modifier) {
    val today = store.customer
    val spending = store.spendingView
    val hidden = store.balanceHidden
    // Shared with OverviewSectionContent, which reads and sets it. It starts null and, with no
    // key, is kept for as long as HomeRoot stays in composition.
    val open = remember { mutableStateOf<Int?>(null) }
    val outflows = outflowRows(spending.categories)
    RootColumn(modifier, {
        RootHeader(t("T_today"), t("T_main_account"), masked(hidden, today.balanceCents),
            { KeySubText("${t("T_as_of")} ${formatAsOf(today.asOf, store.language)}") }) {
            val eye = if (hidden) t("T_show") else t("T_hide")
            // The semantics wrapper gives the icon button a spoken label naming the action it
            // performs, show or hide.
            Box(Modifier.semantics { contentDescription = eye }) {
                NavCircle(if (hidden) Icon.EyeOff else Icon.EyeOpen, true) { store.balanceHidden = !hidden }
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                val about = t("T_about")
                Box(Modifier.semantics { contentDescription = about }) { NavCircle(Icon.Info, true) { store.sheet = Sheet.About } }
                LanguageMenu(store, true)
            }
        }
    }) {
        SectionHead(t("T_overview"))
        WhiteList {
            // Outflow rows are split into essential and other by isEssential on the category name.
            OverviewSectionContent(monthName(spending.month, store.language), outflows.filter { isEssential(it.name) },
                outflows.filterNot { isEssential(it.name) }, open, hidden, store)
        }
        SectionHead(t("T_transactions_on_file"), t("T_see_all")) { store.push(Screen.Spending) }
        // Shows the five newest lines by TxDateDescending.
        WhiteList { MainAccountTxRows(spending.transactions.sortedWith(TxDateDescending()).take(5), store, hidden) }
        ScreenLinks(store, Screen.Spending, Screen.Baskets, Screen.Charts, Screen.Week)
    }
}

@Composable
private fun InsightRoot(store: EvnoMexStore, modifier: Modifier) {
    val spending = store.spendingView
    val month = monthName(spending.month, store.language)
    // homeQuestions has to return at least three entries, since indexes 0 and 2 are read below.
    val questions = homeQuestions(store.language)
    RootColumn(modifier, {
        RootHeader("EvnoMex", t("T_left_the_account"), eur(spending.totalOutCents), { KeySubText(month) }) {
            Spacer(Modifier.weight(1f))
            LanguageMenu(store, true)
        }
    }) {
        AskFieldButton { store.push(Screen.Coach) }
        // worthALook compares this month's categories with the prior month's, which may be null.
        InsightLookSection(worthALook(spending.categories, store.priorSpending?.categories), store.priorSpending, store)
        // MonthInsightSection returns column content, which is called here with this column's
        // scope.
        MonthInsightSection(month, essentialsCents(spending.categories), everydayCents(spending.categories), store, questions[0], questions[2])(this)
        ScreenLinks(store, Screen.Spender, Screen.Impulse, Screen.Runway, Screen.Cut, Screen.Purchase)
    }
}

@Composable
private fun SavingsRoot(store: EvnoMexStore, modifier: Modifier) {
    val save = store.customerSave
    val effort = store.effortRow
    RootColumn(modifier, {
        RootHeader(t("T_save"), t("T_saved_in_total"), masked(store.balanceHidden, save.savingsTotalCents),
            { KeySubText(t("T_in_savings_accounts", save.savingsAccounts.size)) }) {
            Spacer(Modifier.weight(1f))
            LanguageMenu(store, true)
        }
    }) {
        SectionHead(t("T_recorded_deposits"))
        DepositsSectionContent(save, store)
        SavingsAccountsSectionContent(save.savingsAccounts, store)
        SectionHead(t("T_a_separate_line_for_what_slips"))
        EffortPicker(store)
        CardBox {
            HoldRow(effort.name, t("T_a_month"), eur(effort.saveCents))
        }
        // One button prepares the monthly move or cancels it, and transferPrepared picks its
        // label.
        PrimaryButton(if (store.transferPrepared) t("T_cancel_the_move") else t("T_prepare_the_monthly_move")) { store.prepareTransfer() }
        ScreenLinks(store, Screen.Home, Screen.Loan, Screen.Bonus, Screen.Subs, Screen.Watch)
    }
}

@Composable
private fun OffersRoot(store: EvnoMexStore, modifier: Modifier) {
    // Keyed on store, so loadOffers runs when the tab enters composition and again only if the
    // store instance changes.
    LaunchedEffect(store) { store.loadOffers() }
    val coupons = store.coupons
    RootColumn(modifier, {
        // The header reads 0 of 0 until coupons have loaded.
        RootHeader(t("T_offers"), t("T_active_coupons"), t("T_active_of", coupons?.activatedCount ?: 0, coupons?.count ?: 0)) {
            Spacer(Modifier.weight(1f))
            LanguageMenu(store, true)
        }
    }) {
        // Status, error and loading are checked independently, so any of them can show together.
        store.couponStatus?.let { Lede(it, true) }
        store.offersError?.let { Note(it) }
        if (store.offersLoading) Note(t("T_reading_offers"))
        if (coupons != null) {
            SectionHead(t("T_coupons"))
            // An empty coupon list shows the service's note in place of cards.
            if (coupons.coupons.isEmpty()) Note(knownNote(coupons.note))
            coupons.coupons.forEach { coupon ->
                CardBox {
                    Eyebrow(coupon.brand)
                    Lede(coupon.title, true)
                    Note(coupon.description)
                    ChoiceButton(if (coupon.activated) t("T_activated") else t("T_activate"), coupon.activated) { store.toggleCoupon(coupon) }
                }
            }
        }
        // Campaigns appear only once loaded, each with its end date.
        store.campaigns?.let { campaigns ->
            SectionHead(t("T_campaigns"))
            campaigns.campaigns.forEach { campaign ->
                CardBox {
                    Eyebrow(campaign.brand)
                    Lede(campaign.title, true)
                    Note(campaign.description)
                    Note(t("T_ends_on", campaign.endsOn))
                }
            }
        }
    }
}
