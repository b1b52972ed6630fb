/*
 * Builds the user-facing text for the home screen and the coach as lists, pairs and records,
 * resolving each entry through t with the key and the given Lang. Each list is built fresh on
 * every call in a fixed order. homeAsk depends on that order: it finds where a typed question sits
 * in homeQuestions for some language and returns the HomeAsk at the same index.
 */
package fi.evnomex

/**
 * Holds the coach opening in every language; languages whose text is identical collapse to a
 * single entry.
 */
val coachOpenings: Set<String> =
    Lang.entries.map { coachOpening(it) }.toSet()

// The fixed order categories are filed in.
val filingOrder: List<String> = listOf(
    "Rent",
    "Bills",
    "Transport pass",
    "Repair",
    "Health",
    "Groceries",
    "Dining out",
    "Coffee & drinks",
    "Taxis",
    "Pharmacy",
    "Shopping",
)

/**
 * Some display names are literal strings shown the same in every language, while every blurb and
 * long description goes through t.
 */
fun accounts(lang: Lang): List<AccountCopy> =
    listOf(
        AccountCopy(
            "tili",
            "S-Tili",
            t(lang, "T_everyday_bonus_lands_here"),
            t(lang, "T_everyday_account_salary_rent_and_bonus_land_here_t"),
        ),
        AccountCopy(
            "asp",
            t(lang, "T_asp_account"),
            t(lang, "T_the_home_plan_to_leave_it_there"),
            t(lang, "T_for_a_first_home_a_month_is_50_to_1_500_and_the_lo"),
        ),
        AccountCopy(
            "tuotto",
            "S-Tuottotili",
            t(lang, "T_savings_you_can_take"),
            t(lang, "T_savings_you_can_take_out_when_you_need_them_the_cu"),
        ),
        AccountCopy(
            "maara",
            "S-M\u00e4\u00e4r\u00e4aikaistili",
            t(lang, "T_stays_until_a_date"),
            t(lang, "T_a_fixed_date_the_money_stays_until_that_date_use_i"),
        ),
        AccountCopy(
            "saastaja",
            "S\u00e4\u00e4st\u00e4j\u00e4",
            t(lang, "T_bonus_card_rounding_or_a_monthly_sum_a_fund_can_fa"),
            t(lang, "T_four_ways_to_save_send_bonus_to_a_fund_set_aside_0"),
        ),
    )

fun coachOpening(lang: Lang): String =
    t(lang, "T_ask_about_this_customer_s_transactions_the_service")

fun homeQuestions(lang: Lang): List<String> {
    return listOf(
        t(lang, "T_where_go"),
        t(lang, "T_kind_of_spender"),
        t(lang, "T_safe_week"),
        t(lang, "T_save_more"),
        t(lang, "T_typical_household"),
    )
}

/**
 * Each pair is a short chip label and the full question it stands for, both in the same language.
 */
fun coachChips(lang: Lang): List<Pair<String, String>> =
    listOf(
        t(lang, "T_balance") to
            t(lang, "T_what_is_my_balance"),
        t(lang, "T_last_salary") to
            t(lang, "T_when_was_my_latest_salary_and_how_much_was_it"),
        t(lang, "T_last_month") to
            t(lang, "T_how_much_left_my_account_last_month"),
        t(lang, "T_biggest_category") to
            t(lang, "T_what_did_i_spend_the_most_on"),
        t(lang, "T_recent_months") to
            t(lang, "T_how_did_money_in_and_money_out_change_over_the_rec"),
        t(lang, "T_mortgage") to
            t(lang, "T_is_there_a_mortgage_decision_on_this_customer"),
    )

// Maps a home question, in any language, to the HomeAsk at the same position.
fun homeAsk(text: String): HomeAsk? {
    // Matching is exact apart from surrounding whitespace, so a change in case or inner spacing
    // returns null.
    val trimmed = text.trim()
    // Languages are tried in Lang.entries order, and the first language with a match decides.
    for (lang in Lang.entries) {
        val i = homeQuestions(lang).indexOf(trimmed)
        // HomeAsk.entries must list its entries in the same order as homeQuestions, and at least
        // as many of them.
        if (i >= 0) return HomeAsk.entries[i]
    }
    return null
}
