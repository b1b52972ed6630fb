/*
 * Pins the app's pure helpers to fixed inputs: placeholder formatting and translation lookup, euro
 * and percent text, month arithmetic, markdown parsing into MdBlock and MdInline values, epoch
 * days and time buckets, and the spending readings and coach-message conversions. None of it
 * touches the network or shared state, so each test stands alone and its expected values spell out
 * the edge cases.
 */
package fi.evnomex

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The pure rules the jobs rest on: formatting, money, markdown, dates and readings. */
class RulesTest {
    /**
     * Non-breaking space, which the money formatter puts between digit groups and before the euro
     * sign.
     */
    private val nbsp = '\u00A0'

    @Test
    fun formatStringFillsPlaceholdersAndLeavesUnknownOnes() {
        assertEquals("3 of 7, 50%", formatString("%1\$s of %2\$s, 50%%", arrayOf("3", "7")))
        // Placeholders with no argument (3 and 0), a bare %d and a lone trailing % are all left as
        // written.
        assertEquals("a %3\$s %0\$s %d 5%", formatString("%1\$s %3\$s %0\$s %d 5%", arrayOf("a")))
        // A key with no translation comes back unchanged.
        assertEquals("T_unknown", t(Lang.Fi, "T_unknown"))
        assertEquals("Set a goal", t(Lang.Fi, "T_set_a_goal"))
    }

    @Test
    fun moneyIsFormattedAndServiceAmountsAreRewritten() {
        // Lang.En still gets comma decimals: −123456705 cents is −1 234 567,05 €, with the minus
        // sign (not a hyphen) and non-breaking group spaces.
        assertEquals("−1${nbsp}234${nbsp}567,05$nbsp€", eur(-123456705, Lang.En))
        // A lone service amount is trimmed and its grouping comma and decimal point are swapped.
        assertEquals("1${nbsp}234,56$nbsp€", presentMoney(" €1,234.56 ", Lang.Fi))
        assertEquals("−6,24$nbsp€", presentMoney("-€6.24", Lang.En))
        // Text that is more than an amount passes through as is, spaces included.
        assertEquals(" about €5 ", presentMoney(" about €5 ", Lang.En))
        // Amounts inside prose are rewritten in place, whichever minus stands before the euro
        // sign.
        assertEquals("Pay 1${nbsp}000,00$nbsp€ or −2,50$nbsp€.", presentMoneyIn("Pay €1,000.00 or −€2.50."))
        assertEquals("12", formatPct(12.0, Lang.En))
        assertEquals("12,5", formatPct(12.5, Lang.Sv))
        assertEquals("2025-12", shiftMonth("2026-01", -1))
        // Month offsets carry into the year: 2025-12 plus 14 months is 2027-02.
        assertEquals("2027-02", shiftMonth("2025-12", 14))
        // Both expected values equal the first argument times the percent over 100, rounded half
        // up: 13650 × 20 % = 2730 and 13655 × 10 % = 1365.5 → 1366.
        assertEquals(2730, diningWhatIf(13650, 2730, 20))
        assertEquals(1366, diningWhatIf(13655, 2730, 10))
        assertEquals("Oct · Grocery · 1 payment", counted("Oct", "Grocery", 1))
    }

    @Test
    fun markdownParsesBlocksAndInlines() {
        // The fence and its md tag are dropped, lines of one paragraph are joined by a single
        // space, a link keeps only its label, a numbered item keeps its own number, and #### is
        // not a heading.
        val blocks = parseMarkdown("```md\n# Title\nfirst\nsecond [link](https://x)\n\n- **a** item\n12. *b*\n#### four\n```")
        assertEquals(
            listOf(
                MdBlock.Heading(listOf(MdInline.Text("Title"))),
                MdBlock.Paragraph(listOf(MdInline.Text("first"), MdInline.Text(" "), MdInline.Text("second link"))),
                MdBlock.Bullet(listOf(MdInline.Bold("a"), MdInline.Text(" item"))),
                MdBlock.Numbered(12, listOf(MdInline.Italic("b"))),
                MdBlock.Paragraph(listOf(MdInline.Text("#### four"))),
            ),
            blocks,
        )
        // An unbalanced ** falls back: the spare star is text and *a* becomes italic.
        assertEquals(listOf(MdInline.Text("*"), MdInline.Italic("a")), parseInlines("**a*"))
        // A backtick without a partner stays literal text.
        assertEquals(listOf(MdInline.Text("x "), MdInline.Code("y"), MdInline.Text(" `z")), parseInlines("x `y` `z"))
        assertEquals(emptyList<MdBlock>(), parseMarkdown("  \n "))
    }

    @Test
    fun datesGiveWeekdaysBucketsAndClockTimes() {
        assertEquals(0, daysSinceEpoch(1970, 1, 1))
        // 2024-01-01 is day 19723; adding 31 days of January and 28 of February gives 19782. Dates
        // before 1970 count negative.
        assertEquals(19782, daysSinceEpoch(2024, 2, 29))
        assertEquals(-1, daysSinceEpoch(1969, 12, 31))
        fun tx(date: String, stamp: String) = SpendTxDto(date, stamp, "x", 0, "", 0, "purchase")
        // 2025-11-08 is a Saturday, so any hour is Weekend; on Friday the evening starts at 17:00
        // inclusive and 16:59 is still day.
        assertEquals(TimeBucket.Weekend, timeBucket(tx("2025-11-08", "2025-11-08T11:00:00")))
        assertEquals(TimeBucket.WeekdayEvening, timeBucket(tx("2025-11-07", "2025-11-07T17:00:00")))
        assertEquals(TimeBucket.WeekdayDay, timeBucket(tx("2025-11-07", "2025-11-07T16:59:00")))
        // Unreadable dates and times fall back to WeekdayDay.
        assertEquals(TimeBucket.WeekdayDay, timeBucket(tx("bad", "no time")))
        assertEquals("14:30", clockTime("2025-11-07 14:30:10"))
        assertNull(clockTime("2025-11-07"))
        assertEquals("Thursday 13 November", formatAsOf("2025-11-13", Lang.En))
        assertEquals("Torstai 13.11.", formatAsOf("2025-11-13", Lang.Fi))
        // An impossible date such as month 13 is returned as given.
        assertEquals("2025-13-01", formatAsOf("2025-13-01", Lang.En))
        assertEquals("November", monthName("2025-11", Lang.En))
        assertEquals("2025-x", monthName("2025-x", Lang.En))
    }

    @Test
    fun readingsSplitBasketsAndFindWhatIsWorthALook() {
        fun c(name: String, cents: Int) = SpendCategoryDto(name, 1, cents, "")
        // Outflows are negative. Only Rent counts as essential and only Groceries as everyday;
        // Salary, the investment deposit and the positive Taxis row land in neither total.
        val now = listOf(c("Rent", -90000), c("Groceries", -30000), c("Salary", 250000), c("Invest Deposit", -5000), c("Taxis", 1000))
        assertEquals(90000, essentialsCents(now))
        assertEquals(30000, everydayCents(now))
        // With no earlier month the largest outflow is chosen and its change is null.
        assertEquals(Look("Rent", 90000, null), worthALook(now, null))
        // With an earlier month the biggest increase wins: Groceries grew 30000 − 20000 = 10000
        // while Rent stayed flat.
        assertEquals(Look("Groceries", 30000, 10000), worthALook(now, listOf(c("Rent", -90000), c("Groceries", -20000))))
        // A category missing now counts as 0, and when everything fell the smallest fall wins:
        // Pharmacy −100 beats Rent −1000.
        assertEquals(Look("Pharmacy", 0, -100), worthALook(listOf(c("Rent", -1000)), listOf(c("Rent", -2000), c("Pharmacy", -100))))
        assertNull(worthALook(listOf(c("Salary", 100)), listOf(c("Rent", -1))))
    }

    @Test
    fun coachRepliesBecomeMessagesAndNamedScreensResolve() {
        val reply = CustomerCoachResponseDto("C", "answer", disclaimer = "d", lead = "lead", caption = "cap")
        assertEquals(CoachMessage("coach", lead = "lead", caption = "cap", homeAsk = HomeAsk.Where), reply.toMessage(HomeAsk.Where))
        // Without a lead the answer becomes the single paragraph, but when a home question was
        // asked it becomes the lead.
        assertEquals(listOf("answer"), reply.copy(lead = null).toMessage().paragraphs)
        assertEquals("answer", reply.copy(lead = null).toMessage(HomeAsk.Week).lead)
        val charts = listOf(ChartRow("Taxis", 1, 2))
        // next becomes the paragraph, and "charts" resolves to Screen.Charts with an Open label
        // and the given chart rows.
        val nav = CoachResponseDto(false, "d", next = "next", screen = "charts").toMessage(charts)
        assertEquals(CoachMessage("coach", paragraphs = listOf("next"), actionLabel = "Open Charts", action = Screen.Charts, chart = charts), nav)
        assertNull(CoachResponseDto(true, "d", screen = "nowhere").toMessage(charts).action)
        assertNull(screenFor(null))
        // Home questions match the translated button text after trimming, here the Swedish one.
        assertEquals(HomeAsk.Week, homeAsk("  " + t(Lang.Sv, "T_safe_week")))
        assertNull(homeAsk("where did my money go?"))
    }
}
