/*
 * Turns string-table keys into text for a language, filling %N$s placeholders, and maps app enums
 * and fixed English values from the data (category, type and decision names, known notes) to
 * localized labels. Each plain function takes a Lang explicitly. Each @Composable overload reads
 * it from LocalLang, so it follows whatever language an enclosing provider sets, else English.
 * Unrecognized data values fall through unchanged.
 */
package fi.evnomex

import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * Static local: providing a different value recomposes the whole content under the provider, not
 * just the places that read it.
 */
val LocalLang = staticCompositionLocalOf { Lang.En }

// Matches what printf twins get: a literal % is written %%; a placeholder is
// exactly %1$s, %2$s ... Anything else is left as written.
private val Placeholder = Regex("%(\\d+)[$]s")

/**
 * Always runs the template through formatString, so even with no arguments a %% in the stored text
 * comes out as a single %.
 */
fun t(lang: Lang, name: String, vararg formatArgs: Any): String {
    val template = StringTable.get(lang, name)
    return formatString(template, formatArgs)
}

@Composable
fun t(name: String, vararg formatArgs: Any): String = t(LocalLang.current, name, *formatArgs)

/**
 * Walks the template once: %% becomes %, %N$s becomes the Nth argument's toString(), and
 * everything else is copied. Example: "%2$s of %1$s, 50%%" with ("3", "4") gives "4 of 3, 50%".
 */
fun formatString(template: String, args: Array<out Any>): String {
    // Shortcut: with no % there is nothing to unescape or fill, so the template is returned as is.
    if (args.isEmpty() && '%' !in template) return template
    val out = StringBuilder()
    var i = 0
    while (i < template.length) {
        val c = template[i]
        if (c == '%' && i + 1 < template.length) {
            val n = template[i + 1]
            if (n == '%') {
                out.append('%')
                i += 2
                continue
            }
            // find scans forward from i, so a match is only used when it begins exactly here;
            // otherwise this % is copied literally below.
            val m = Placeholder.find(template, i)
            if (m != null && m.range.first == i) {
                // Placeholders are 1-based; %0$s, or %5$s with three arguments, falls outside the
                // indices and is kept as written.
                val idx = m.groupValues[1].toInt() - 1
                if (idx in args.indices) out.append(args[idx].toString())
                else out.append(m.value)  // unknown, leave it visible rather than silent
                i = m.range.last + 1
                continue
            }
        }
        // Reached for ordinary characters, for a % that does not start a placeholder, and for a %
        // at the very end.
        out.append(c)
        i++
    }
    return out.toString()
}

@Composable
fun Screen.heading(): String = when (this) {
    Screen.Today -> t("T_today")
    Screen.Spending -> t("T_spending")
    is Screen.Category -> categoryLabel(name)
    Screen.Baskets -> t("T_baskets")
    Screen.Charts -> t("T_charts")
    Screen.Spender -> t("T_spender")
    Screen.Week -> t("T_this_week")
    Screen.Cut -> t("T_dining_out")
    Screen.Save -> t("T_save")
    Screen.Home -> t("T_home")
    Screen.Loan -> t("T_loan_sketch")
    // Coach and Insight use the brand name, untranslated in every language.
    Screen.Coach -> "EvnoMex"
    Screen.Purchase -> t("T_this_purchase")
    Screen.Bonus -> t("T_bonus")
    Screen.Subs -> t("T_subscriptions")
    Screen.Watch -> t("T_watch")
    Screen.Impulse -> t("T_impulse")
    Screen.Runway -> t("T_days_left")
    Screen.Insight -> "EvnoMex"
    Screen.Offers -> t("T_offers")
}

@Composable
fun Tab.heading(): String = when (this) {
    Tab.Home -> t("T_home")
    Tab.EvnoMex -> "EvnoMex"
    Tab.Savings -> t("T_savings")
    Tab.Offers -> t("T_offers")
}

@Composable
fun Month.heading(): String = when (this) {
    Month.Oct -> t("T_october")
    Month.Nov -> t("T_n_1_13_nov")
}

@Composable
fun Basket.heading(): String = when (this) {
    Basket.Regular -> t("T_must_every_month")
    Basket.Irregular -> t("T_must_when_it_happens")
    Basket.Everyday -> t("T_everyday")
}

@Composable
fun Basket.detail(): String = when (this) {
    Basket.Regular -> t("T_these_leave_even_when_you_buy_nothing_else")
    Basket.Irregular -> t("T_you_cannot_skip_these_you_also_cannot_pick_the_day")
    Basket.Everyday -> t("T_chosen_one_payment_at_a_time_food_for_the_house_is")
}

/**
 * Names must match exactly, including case and spacing; any other name, such as a new category, is
 * shown as it arrives.
 */
fun categoryLabel(lang: Lang, name: String): String = when (name) {
    "Groceries" -> t(lang, "T_groceries")
    "Restaurants" -> t(lang, "T_restaurants")
    "Dining out" -> t(lang, "T_dining_out")
    "Coffee & drinks" -> t(lang, "T_coffee_drinks")
    "Shopping" -> t(lang, "T_shopping")
    "Home & Tech" -> t(lang, "T_home_tech")
    "Pharmacy" -> t(lang, "T_pharmacy")
    "Lifestyle" -> t(lang, "T_lifestyle")
    "Travel" -> t(lang, "T_travel")
    "Taxis" -> t(lang, "T_taxis")
    "Transportation" -> t(lang, "T_transportation")
    "Transport pass" -> t(lang, "T_transport_pass")
    "Entertainment" -> t(lang, "T_entertainment")
    "Health" -> t(lang, "T_health")
    "Utilities" -> t(lang, "T_utilities")
    "Rent" -> t(lang, "T_rent")
    "Bills" -> t(lang, "T_bills")
    "Housing" -> t(lang, "T_housing")
    "Repair" -> t(lang, "T_repair")
    "Invest Deposit" -> t(lang, "T_invest_deposit")
    "Salary" -> t(lang, "T_salary")
    else -> name
}

@Composable
fun categoryLabel(name: String): String = categoryLabel(LocalLang.current, name)

fun typeLabel(lang: Lang, name: String): String = when (name) {
    "salary" -> t(lang, "T_salary")
    "purchase" -> t(lang, "T_purchase")
    "utilities_payment" -> t(lang, "T_utilities_payment")
    "housing_payment" -> t(lang, "T_housing_payment")
    "investment_deposit" -> t(lang, "T_investment_deposit")
    else -> name
}

@Composable
fun typeLabel(name: String): String = typeLabel(LocalLang.current, name)

fun decisionLabel(lang: Lang, name: String): String = when (name) {
    "approved" -> t(lang, "T_approved")
    else -> name
}

@Composable
fun decisionLabel(name: String): String = decisionLabel(LocalLang.current, name)

/**
 * Recognizes these notes only by the full, exact sentence; any change in wording falls back to
 * showing the English text.
 */
fun knownNote(lang: Lang, text: String): String = when (text) {
    "The balance is after their latest transaction." -> t(lang, "T_note_balance")
    "Left the account in total_out_cents. Salary is total_in_cents, not part of the spending." -> t(lang, "T_note_spending")
    "Recorded investment deposits for this customer. This is not a forecast, and it does not move money." -> t(lang, "T_note_save")
    "This file has no coupons or campaigns for this customer." -> t(lang, "T_note_offers")
    "This session is the first customer in the database. Pass a customer id to /customers/{customer_id} for anyone else." -> t(lang, "T_note_session")
    else -> text
}

@Composable
fun knownNote(text: String): String = knownNote(LocalLang.current, text)
