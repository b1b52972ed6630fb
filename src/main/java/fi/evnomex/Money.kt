package fi.evnomex

import androidx.compose.runtime.Composable

/** Non-breaking space: euro amounts never wrap away from their currency. */
private const val NBSP = '\u00A0'

/** A whole string that is exactly one service-formatted amount, e.g. "€1,234.56" or "−€6.24". */
private val SERVICE_MONEY = Regex("""^([−\-])?€(\d{1,3}(?:,\d{3})*|\d+)\.(\d{2})$""")

private fun Lang.nordic(): Boolean = this == Lang.Fi || this == Lang.Sv

/** Cents as "1 234,56 €", with a minus sign for negative amounts. */
fun eur(cents: Int, lang: Lang): String = NBSP.let { n ->
    val sign = if (cents < 0) "−" else ""
    val abs = kotlin.math.abs(cents)
    val whole = abs / 100
    // Pads the cents to two digits, so 5 cents gives "0,05 €".
    val frac = (abs % 100).toString().padStart(2, '0')
    "$sign${group(whole.toLong(), n)},$frac${n}€"
}

@Composable
fun eur(cents: Int): String = eur(cents, LocalLang.current)

/** Whole-euro amounts, without cents. */
fun euros(amount: Int, lang: Lang): String =
    "${group(amount.toLong(), NBSP)}${NBSP}€"

@Composable
fun euros(amount: Int): String = euros(amount, LocalLang.current)

/** The amount a payment shows. */
fun Payment.shownAmount(lang: Lang): String = eur(amountCents, lang)

@Composable
fun Payment.shownAmount(): String = shownAmount(LocalLang.current)

/** Rewrites [text] as a displayed amount when it is exactly one service amount; otherwise returns it unchanged. */
fun presentMoney(text: String, lang: Lang): String {
    // The match ignores surrounding spaces, but unmatched text comes back untrimmed.
    val service = SERVICE_MONEY.matchEntire(text.trim()) ?: return text
    return serviceMoney(service)
}

@Composable
fun presentMoney(text: String): String = presentMoney(text, LocalLang.current)

/** Service-formatted amounts appearing anywhere inside a longer text. */
private val SERVICE_MONEY_IN_TEXT = Regex("""([−\-])?€(\d{1,3}(?:,\d{3})+|\d+)\.(\d{2})(?!\d)""")

/** Rewrites every service amount inside [text] as a displayed amount. */
fun presentMoneyIn(text: String): String =
    SERVICE_MONEY_IN_TEXT.replace(text) { serviceMoney(it) }

private fun serviceMoney(match: MatchResult): String {
    // Either an ASCII hyphen or U+2212 becomes the typographic minus.
    val minus = if (match.groupValues[1].isNotEmpty()) "−" else ""
    // Service commas are dropped and regrouped: "€1,234.56" gives "1 234,56 €".
    val whole = match.groupValues[2].replace(",", "").toLong()
    val cents = match.groupValues[3]
    return "$minus${group(whole, NBSP)},$cents${NBSP}€"
}

/** A percentage number without a trailing ".0", with a decimal comma in Finnish and Swedish. */
fun formatPct(pct: Double, lang: Lang): String {
    // Whole values lose ".0": 12.0 gives "12", and 12.5 gives "12,5" in Finnish and Swedish.
    val value = if (pct == pct.toLong().toDouble()) pct.toLong().toString() else pct.toString()
    return if (lang.nordic()) value.replace('.', ',') else value
}

@Composable
fun formatPct(pct: Double): String = formatPct(pct, LocalLang.current)

@Composable
fun pct(value: Int): String = "$value${NBSP}%"

@Composable
fun pct(value: Double): String = "${formatPct(value, LocalLang.current)}${NBSP}%"

/** Tenths → "2,8 %"/"2.8%". */
@Composable
fun rateLabel(tenths: Int): String {
    // 28 gives "2,8 %" in Finnish and Swedish, and "2.8%" otherwise.
    val value = if (LocalLang.current.nordic()) "${tenths / 10},${tenths % 10}" else "${tenths / 10}.${tenths % 10}"
    val suffix = if (LocalLang.current.nordic()) " %" else "%"
    return "$value$suffix"
}

/** Groups digits in threes from the right with [sep]. */
private fun group(whole: Long, sep: Char): String {
    val digits = whole.toString()
    if (digits.length <= 3) return digits
    // 1234567 gives "1 234 567".
    return digits.reversed().chunked(3).joinToString(sep.toString()).reversed()
}

/** What-if: the dining saving at a reduction of [percent], rounded to the nearest cent. */
fun diningWhatIf(diningCents: Int, fifthCents: Int, percent: Int): Int =
    if (percent == 20) fifthCents else (diningCents * percent + 50) / 100

/** Month navigation: "2026-07" + 1 → "2026-08". */
fun shiftMonth(month: String, delta: Int): String {
    // Needs "year-month" with at least one '-', and numeric parts, or this throws.
    val (y, m) = month.split("-")
    var year = y.toInt()
    var mo = m.toInt() + delta
    // Wraps across years for any delta: "2026-01" − 1 gives "2025-12".
    while (mo < 1) { mo += 12; year-- }
    while (mo > 12) { mo -= 12; year++ }
    return "$year-${mo.toString().padStart(2, '0')}"
}

/** "Oct · Grocery · 14 payments". */
fun counted(period: String, category: String, count: Int, noun: String? = null): String =
    "$period \u00b7 $category \u00b7 $count ${noun ?: if (count == 1) "payment" else "payments"}"
