package fi.evnomex

/**
 * Pure analysis readings over the spend categories: nothing is read from
 * the backend or persisted here.
 */

/** Categories counted as essential spending. */
private val EssentialNames = setOf(
    "Housing", "Utilities", "Health", "Transportation", "Rent", "Bills",
    "Transport pass", "Repair", "Pharmacy",
)

/** Categories left out of the readings: neither counts as an expense. */
private val SkipNames = setOf("Salary", "Invest Deposit")

fun isEssential(name: String): Boolean = name in EssentialNames

/** The outflow rows the readings run over: negative net, minus skipped categories.
 *  Positive net (refunds netting a category positive) drops out. */
fun outflowRows(categories: List<SpendCategoryDto>): List<SpendCategoryDto> =
    categories.filter { it.amountCents < 0 && it.name !in SkipNames }

/**
 * Outflows are negated, so the total is a positive number of cents.
 */
fun essentialsCents(categories: List<SpendCategoryDto>): Int =
    outflowRows(categories).filter { it.name in EssentialNames }.sumOf { -it.amountCents }

fun everydayCents(categories: List<SpendCategoryDto>): Int =
    outflowRows(categories).filter { it.name !in EssentialNames }.sumOf { -it.amountCents }

/**
 * Worth a look: with a comparison month, the category whose outflow rose most
 * on the prior month; with none, the largest category. The comparison set is
 * the union of both months' rows and missing sides count as zero — order is
 * first-appearance: this month's rows in order, then the prior month's unseen
 * leftovers. Null only when this month has no outflows at all.
 */
fun worthALook(
    current: List<SpendCategoryDto>,
    prior: List<SpendCategoryDto>?,
): Look? {
    // If a name appears more than once, associate keeps the last row's amount.
    val now = outflowRows(current).associate { it.name to -it.amountCents }
    // Returns null when this month has no outflows, even if the prior month has some.
    if (now.isEmpty()) return null
    if (prior == null) {
        val top = now.entries.maxBy { it.value }
        return Look(top.key, top.value, null)
    }
    val before = outflowRows(prior).associate { it.name to -it.amountCents }
    // maxBy's tie rule keeps the earliest candidate.
    return (now.keys + before.keys)
        .map { it to ((now[it] ?: 0) - (before[it] ?: 0)) }
        .let { deltas ->
            val (name, delta) = deltas.maxBy { it.second }
            // A category seen only in the prior month reports 0 for this month and a negative
            // delta.
            Look(name, now[name] ?: 0, delta)
        }
}

/** Days since the Unix epoch (1970-01-01) on the proleptic Gregorian calendar —
 *  the days_from_civil algorithm. */
fun daysSinceEpoch(year: Int, month: Int, day: Int): Int {
    // January and February count as months 10 and 11 of the previous year, so a leap day falls at
    // the end of the shifted year.
    val y = year - if (month <= 2) 1 else 0
    // Subtracting 399 first makes the division round down for negative years, which keeps yoe in
    // 0..399.
    val era = (if (y >= 0) y else y - 399) / 400
    val yoe = y - era * 400 // [0, 399]
    val doy = (153 * (if (month > 2) month - 3 else month + 9) + 2) / 5 + day - 1
    val doe = yoe * 365 + yoe / 4 - yoe / 100 + doy // [0, 146096]
    // The epoch offset makes 1970-01-01 return 0: y=1969, era=4, yoe=369, doy=306, doe=135080, and
    // 4*146097+135080 = 719468.
    return era * 146097 + doe - 719468
}

/**
 * Indexes follow formatAsOf's Monday=0 numbering, and every value outside 0..5 maps to Sunday.
 */
private fun weekdayKey(index: Int): String = when (index) {
    0 -> "T_wd_mon"
    1 -> "T_wd_tue"
    2 -> "T_wd_wed"
    3 -> "T_wd_thu"
    4 -> "T_wd_fri"
    5 -> "T_wd_sat"
    else -> "T_wd_sun"
}

/**
 * Callers range-check first, so the else branch is only reached for 12.
 */
private fun monthKey(month: Int): String = when (month) {
    1 -> "T_month_1"
    2 -> "T_month_2"
    3 -> "T_month_3"
    4 -> "T_month_4"
    5 -> "T_month_5"
    6 -> "T_month_6"
    7 -> "T_month_7"
    8 -> "T_month_8"
    9 -> "T_month_9"
    10 -> "T_month_10"
    11 -> "T_month_11"
    else -> "T_month_12"
}

/** "YYYY-MM" → month name in [lang]; anything else passes through verbatim. */
fun monthName(isoMonth: String, lang: Lang): String {
    // Non-numeric month parts and months outside 1..12 fall back to the raw string.
    val month = isoMonth.split("-").getOrNull(1)?.toIntOrNull() ?: return isoMonth
    if (month !in 1..12) return isoMonth
    return t(lang, monthKey(month))
}

/** An "as_of" date ("YYYY-MM-DD") → its weekday and day
 *  ("Tuesday 22 July" / "tiistai 22.7."); malformed input (date shape, days
 *  outside 1..31, months outside 1..12) returns the raw string. */
fun formatAsOf(iso: String, lang: Lang): String {
    val parts = iso.split("-")
    if (parts.size != 3) return iso
    val year = parts[0].toIntOrNull() ?: return iso
    val month = parts[1].toIntOrNull() ?: return iso
    val day = parts[2].toIntOrNull() ?: return iso
    if (month !in 1..12 || day !in 1..31) return iso
    // 1970-01-01 was a Thursday (index 3 with Monday=0); floorMod keeps
    // pre-epoch dates in range.
    val weekday = Math.floorMod(daysSinceEpoch(year, month, day) + 3, 7)
    val weekdayName = t(lang, weekdayKey(weekday))
    return if (lang == Lang.Fi) "$weekdayName $day.$month."
    else "$weekdayName $day ${t(lang, monthKey(month))}"
}

/** A "YYYY-MM-DD" date → "22.7." (fi) / "22 Jul" (other langs); malformed
 *  input passes through verbatim. */
fun formatDayMonth(iso: String, lang: Lang): String {
    val parts = iso.split("-")
    if (parts.size != 3) return iso
    val month = parts[1].toIntOrNull() ?: return iso
    val day = parts[2].toIntOrNull() ?: return iso
    if (month !in 1..12) return iso
    return when (lang) {
        Lang.Fi -> "$day.$month."
        // First three characters of the month name.
        else -> "$day ${t(lang, monthKey(month)).take(3)}"
    }
}
