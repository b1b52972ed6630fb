/*
 * Drives EvnoMexStore end to end against the stub backend through a real HTTP client: each test
 * builds a loaded store, calls its actions and polls until the asynchronous requests settle. The
 * client's send interceptor records every request path and can hold back the save reading for one
 * year count. That lets tests count requests and force replies to arrive out of order. The tests
 * cover category and filing order, loan-rate snapping and a single request for a run of changes,
 * stale save replies, per-tab navigation and back handling, confirm dialogs, coach questions,
 * language choice, coupons and refiling.
 */
package fi.evnomex

import fi.evnomex.stub.StubBackend
import io.ktor.client.plugins.HttpSend
import io.ktor.client.plugins.plugin
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The store's rules, against the backend replacement, with launches run without a main thread. */
@RunWith(RobolectricTestRunner::class)
class StoreTest {
    @get:Rule
    val backend = StubBackend()

    /**
     * Encoded path of each request the client sends, in order. The send interceptor writes it and
     * the tests read it, so both sides lock on it.
     */
    private val paths = mutableListOf<String>()
    /** Save readings for this year count answer late. */
    private var slowYears: String? = null

    /**
     * Polls every 10 ms and fails with "timed out" after 15 s.
     */
    private fun until(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }

    private fun loaded(): EvnoMexStore {
        val client = createHttpClient().apply {
            // Every request is recorded, and one whose years parameter equals slowYears waits 500
            // ms before it is sent.
            plugin(HttpSend).intercept { request ->
                synchronized(paths) { paths.add(request.url.build().encodedPath) }
                if (slowYears != null && request.url.parameters["years"] == slowYears) delay(500)
                execute(request)
            }
        }
        // Unconfined runs each launch on the calling thread until its first suspension.
        val store = EvnoMexStore(EvnoMexApi(baseUrl, client), CoroutineScope(Dispatchers.Unconfined))
        store.load()
        // load() returns before its requests finish, so the test waits until the phase has left
        // Loading and priorSpending is set, then accepts only Ready.
        until { store.phase != LoadPhase.Loading && store.priorSpending != null }
        assertEquals(LoadPhase.Ready, store.phase)
        return store
    }

    @Test
    fun categoriesAndFilingChoicesFollowTheirOrders() {
        val store = loaded()
        val october = store.categories(Month.Oct)
        // Categories come largest first, so Rent at 95000 cents leads October.
        assertEquals(october.sortedByDescending { it.amountCents }, october)
        assertEquals(CategoryTotal("Rent", Basket.Regular, 95000), october.first())
        val choices = store.filingChoices().map { it.first }
        // filingOrder comes first in its own order, and the remaining categories follow.
        assertEquals(filingOrder, choices.take(filingOrder.size))
        assertEquals(listOf("Lifestyle", "Entertainment"), choices.drop(filingOrder.size))
    }

    @Test
    fun loanRateSnapsAndScheduleLoanSendsOneRequestForARunOfChanges() {
        val store = loaded()
        assertTrue(store.loanMatches())
        // Rates snap to whole percents from 2 to 6, in tenths: 43 → 40, 19 → 20, 99 → 60.
        store.rateTenths = 43
        assertEquals(40, store.loanRateTenths)
        store.rateTenths = 19
        assertEquals(20, store.loanRateTenths)
        store.rateTenths = 99
        assertEquals(60, store.loanRateTenths)
        // The ledger's loan was computed at the old rate, so it no longer matches.
        assertFalse(store.loanMatches())
        synchronized(paths) { paths.clear() }
        // Three price changes in a row must end in one /loan/sketch request, for the last price.
        listOf(300_000, 310_000, 320_000).forEach { store.homeEuro = it; store.scheduleLoan() }
        until { store.loanMatches() }
        assertEquals(320_000, store.ledger!!.loan.priceEur)
        // Leaves time for any late extra request to show up before the path list is checked.
        Thread.sleep(300)
        assertEquals(listOf("/loan/sketch"), synchronized(paths) { paths.toList() })
    }

    @Test
    fun aLateSaveReadingForAnEarlierYearCountIsDropped() {
        val store = loaded()
        // The one-year reading is held back so that it lands after the three-year one.
        slowYears = "1"
        store.loadCustomerSave(1)
        store.loadCustomerSave(3)
        until { store.ledger!!.customerSave.years == 3 }
        // Outlasts the 500 ms hold, so the stale reply has arrived and must have been dropped.
        Thread.sleep(1_000)
        assertEquals(3, store.ledger!!.customerSave.years)
        assertEquals(3, store.years)
    }

    @Test
    fun jumpKeepsEachTabsStackAndBackClosesDialogThenSheetThenScreen() {
        val store = loaded()
        // Each tab keeps its own stack: Today holds Spending, Insight holds Cut, and a tab not
        // visited before starts fresh.
        store.push(Screen.Spending)
        store.jump(Screen.Insight)
        store.push(Screen.Cut)
        store.jump(Screen.Today)
        assertEquals(listOf(Screen.Today, Screen.Spending), store.stack)
        store.jump(Screen.Insight)
        assertEquals(listOf(Screen.Insight, Screen.Cut), store.stack)
        store.jump(Screen.Week)
        assertEquals(listOf(Screen.Week), store.stack)
        store.push(Screen.Runway)
        store.sheet = Sheet.About
        // A confirm dialog now sits over the sheet, which sits over Runway; each back closes only
        // the topmost.
        store.prepareTransfer()
        store.onBack()
        assertNull(store.dialog)
        assertEquals(Sheet.About, store.sheet)
        store.onBack()
        assertNull(store.sheet)
        store.onBack()
        assertEquals(listOf(Screen.Week), store.stack)
    }

    @Test
    fun confirmDialogsSetTheirChoice() {
        val store = loaded()
        store.prepareTransfer()
        assertEquals(Confirm.PrepareTransfer, store.dialog!!.confirm)
        // Confirming twice turns transferPrepared on and then off.
        store.confirmDialog()
        assertTrue(store.transferPrepared)
        store.prepareTransfer()
        store.confirmDialog()
        assertFalse(store.transferPrepared)
        // The saver switch also goes through a confirm dialog, and confirming closes it.
        store.toggleSaver()
        store.confirmDialog()
        assertTrue(store.saver)
        assertNull(store.dialog)
    }

    @Test
    fun askTrimsCapsAndIgnoresBlankAndShowsAFailure() {
        val store = loaded()
        // Blank input adds nothing beyond the opening message.
        store.ask("   ")
        assertEquals(1, store.messages.size)
        // Surrounding spaces are trimmed and the text is cut to 280 characters; asking opens the
        // Coach screen.
        store.ask("  balance " + "x".repeat(300))
        assertEquals(("balance " + "x".repeat(300)).take(280), store.messages[1].text)
        assertEquals(Screen.Coach, store.current)
        until { !store.asking }
        assertTrue(store.messages[2].lead == null && store.messages[2].paragraphs.single().startsWith("Your balance is"))
        // With the stub stopped the request fails, and the error text arrives as a coach message.
        backend.stub.stop()
        store.ask("Where did my money go?")
        until { !store.asking }
        assertEquals("coach", store.messages.last().role)
        assertTrue(store.messages.last().paragraphs.single().contains("Failed to connect"))
    }

    @Test
    fun chooseLanguageSwapsOnlyAnUntouchedOpening() {
        val store = loaded()
        // While the opening is the only message, it is replaced by the opening in the new
        // language.
        store.chooseLanguage(Lang.Fi)
        assertEquals(listOf(coachOpening(Lang.Fi)), store.messages.single().paragraphs)
        // Once the opening is gone, a language change leaves the messages alone.
        store.messages[0] = CoachMessage("user", "hei")
        store.chooseLanguage(Lang.Sv)
        assertEquals("hei", store.messages.single().text)
    }

    @Test
    fun toggleCouponCountsTheActivatedRowsAndSaysSo() {
        val store = loaded()
        store.loadOffers()
        until { store.coupons != null && !store.offersLoading }
        // Activating the second coupon raises the count to one and names the coupon in the status
        // line.
        store.toggleCoupon(store.coupons!!.coupons[1])
        until { store.activatingId == null && store.couponStatus != null }
        assertEquals(1, store.coupons!!.activatedCount)
        assertEquals("Pizza for two activated.", store.couponStatus)
    }

    @Test
    fun refileSavesAndReloadsThePayment() {
        val store = loaded()
        store.sheet = Sheet.PaymentSheet(18)
        // Saving closes the payment sheet, and the reloaded payment carries the new category and
        // its basket.
        store.refile(18, "Groceries")
        until { store.sheet == null }
        assertEquals("Groceries", store.payment(18)!!.category)
        assertEquals(Basket.Everyday, store.payment(18)!!.basket)
    }
}
