package fi.evnomex

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeRight
import fi.evnomex.stub.StubBackend
import java.net.ServerSocket
import java.net.URI
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** One test a job of the app, driving MainActivity against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1400dp")
class JobsTest {
    private val backend = StubBackend()
    private val compose = createEmptyComposeRule()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(backend).around(compose)

    private lateinit var activity: MainActivity
    private val balance = eur(184250, Lang.En)

    private fun launch(firstScreen: String = "Main account") {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor(firstScreen)
    }

    private fun waitFor(text: String, substring: Boolean = false) = try {
        compose.waitUntil(20_000) { compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }
    } catch (e: Throwable) {
        // What the screen showed instead, for the report.
        compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text)).fetchSemanticsNodes()
            .forEach { println("SCREEN: " + it.config[SemanticsProperties.Text]) }
        throw e
    }

    private fun shows(text: String, substring: Boolean = false) =
        compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()

    private fun SemanticsNodeInteraction.click() = apply { runCatching { performScrollTo() } }.performClick()

    private fun tap(text: String, substring: Boolean = false) {
        compose.onAllNodesWithText(text, substring)[0].click()
        compose.waitForIdle()
    }

    private fun tab(label: String) {
        compose.onAllNodes(hasText(label) and hasClickAction()).onLast().performClick()
        compose.waitForIdle()
    }

    private fun described(label: String) = compose.onNode(hasContentDescription(label))

    @Test
    fun startLoadsTheLedgerAndRetriesAfterAFailure() {
        val port = URI(baseUrl).port
        backend.stub.stop()
        val silent = ServerSocket(port)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(shows("Reading the ledger"))
        silent.close()
        waitFor("Try again")
        assertTrue(shows("The service did not answer"))
        backend.stub.start(port)
        tap("Try again")
        waitFor("Main account")
        assertTrue(shows(balance))
    }

    @Test
    fun tabsKeepTheirStacksAndBackPops() {
        launch()
        tab("EvnoMex")
        waitFor("Worth a look")
        tap("Spender")
        waitFor("A regular payer.")
        tab("Home")
        assertTrue(shows("Main account"))
        tab("EvnoMex")
        assertTrue(shows("A regular payer."))
        tap("Back")
        assertTrue(shows("Worth a look"))
        tap("Impulse")
        activity.onBackPressedDispatcher.onBackPressed()
        compose.waitForIdle()
        assertTrue(shows("Worth a look"))
        tap("Days left")
        compose.onNode(hasText("Back") and hasClickAction()).assertExists()
        compose.onRoot().performTouchInput { swipeRight(startX = 5f, endX = 300f) }
        compose.waitForIdle()
        assertTrue(shows("Worth a look"))
    }

    @Test
    fun languageMenuSwitchesEveryText() {
        launch()
        tap("EN")
        tap("Suomi")
        waitFor("Päätili")
        assertTrue(shows("Tänään"))
        tap("FI")
        tap("Svenska")
        waitFor("Huvudkonto")
    }

    @Test
    fun todayRootHidesTheBalanceOpensCategoriesAndTheAboutSheets() {
        launch()
        described("Hide").performClick()
        compose.waitForIdle()
        assertTrue(!shows(balance) && shows("••••", substring = true))
        described("Show").performClick()
        compose.waitForIdle()
        assertTrue(shows(balance))
        tap("Essentials in November")
        tap("Rent")
        waitFor("Rent · November")
        tab("Home")
        tap("Wednesday 12 November", substring = true)
        assertTrue(shows("Coffee & drinks · November"))
        tab("Home")
        described("About").performClick()
        waitFor("CUST00007")
        tap("Your data")
        tap("Book a person")
        waitFor("S-Pankki and Prisma already book customer service", substring = true)
    }

    @Test
    fun insightRootComparesMonthsAndItsBasketAsksTheCoach() {
        launch()
        tab("EvnoMex")
        waitFor("in October", substring = true)
        tap("went out", substring = true)
        waitFor("took the most", substring = true)
        assertTrue(shows("Where did my money go?"))
    }

    @Test
    fun coachAnswersTypedQuestionsAndDeletesTheThread() {
        launch()
        tab("EvnoMex")
        compose.onNode(hasSetTextAction()).performTextInput("  What is my balance?  ")
        compose.onNode(hasClickAction() and hasAnySibling(hasSetTextAction())).performClick()
        waitFor("Your balance is", substring = true)
        assertTrue(shows(balance, substring = true))
        assertTrue(shows("You") && shows("The model"))
        val rawKey = SemanticsMatcher("a raw string key") { node ->
            node.config.getOrElse(SemanticsProperties.Text) { emptyList() }.any { it.text.startsWith("T_") }
        }
        assertTrue(compose.onAllNodes(rawKey).fetchSemanticsNodes().isEmpty())
        tap("How could I save more?")
        waitFor("you would save", substring = true)
        tap("See Save")
        waitFor("Recorded deposits")
        tab("Home")
        described("About").performClick()
        tap("Your data")
        tap("Delete this thread")
        tab("EvnoMex")
        tap("Ask about your money")
        assertTrue(!shows("Your balance is", substring = true))
    }

    @Test
    fun savingsRootReadsYearsOpensAccountsSavesTheEffortAndPreparesTheMove() {
        launch()
        tab("Savings")
        waitFor("Recorded deposits")
        tap("1 year")
        waitFor(eur(60000, Lang.En))
        tap("ASP account")
        waitFor("For a first home. A month is", substring = true)
        tap("Done")
        tap("Keen", substring = true)
        compose.waitUntil(10_000) { backend.stub.data.effort == "keen" }
        tap("Prepare the monthly move")
        tap("Prepare it")
        waitFor("Cancel the move")
        tap("Cancel the move")
        compose.onAllNodesWithText("Cancel the move").onLast().performClick()
        waitFor("Prepare the monthly move")
    }

    @Test
    fun offersActivateAndTurnOffCouponsAndShowAFailure() {
        launch()
        tab("Offers")
        waitFor("Coffee −20 %")
        tap("Activate")
        waitFor("Coffee −20 % activated.")
        assertTrue(shows("✓ Activated"))
        tap("✓ Activated")
        waitFor("Coffee −20 % turned off.")
        backend.stub.stop()
        tab("Home")
        tab("Offers")
        waitFor("Failed to connect", substring = true)
    }

    @Test
    fun spendingStepsThroughMonths() {
        launch()
        tap("Spending")
        waitFor("2025-11")
        assertTrue(shows("Latest"))
        tap("Earlier")
        waitFor("2025-10")
        tap("Later")
        waitFor("2025-11")
        tap("Earlier")
        waitFor("2025-10")
        tap("Earlier")
        waitFor("2025-09")
        tap("Earlier")
        waitFor("No transactions for 2025-08.")
    }

    @Test
    fun aPaymentIsRefiledAndReloaded() {
        launch()
        tap("Baskets")
        tap("October")
        tap("Repair")
        tap("Huoltopalvelu")
        waitFor("A new filing changes the basket", substring = true)
        compose.onAllNodes(hasText("Health") and hasClickAction()).onLast().click()
        compose.waitUntil(10_000) { backend.stub.data.payments.first { it.id == 18 }.category == "Health" }
        waitFor("No payments in this category.")
    }

    private fun back() {
        activity.onBackPressedDispatcher.onBackPressed()
        compose.waitForIdle()
    }

    @Test
    fun detailScreensShowTheServicesFigures() {
        launch()
        tap("Baskets")
        waitFor(eur(115328, Lang.En))
        back()
        tap("Charts")
        waitFor("Dining out · ${eur(8500, Lang.En)}")
        back()
        tap("This week")
        waitFor(eur(156910, Lang.En))
        tab("EvnoMex")
        tap("Spender")
        waitFor("${eur(115328, Lang.En)} left on a schedule", substring = true)
        back()
        tap("Impulse")
        waitFor("2 payments")
        back()
        tap("Days left")
        waitFor("1–13 Nov, 17 payments other than rent")
        back()
        tap("Dining out")
        waitFor(eur(2730, Lang.En))
        back()
        tap("This purchase")
        tap("Take it from the slip line")
        waitFor("You chose to take it from the slip line", substring = true)
    }

    @Test
    fun savingsDetailScreensKeepTheChoicesMade() {
        launch()
        tab("Savings")
        tap("Home")
        waitFor("Not in this reading")
        back()
        tap("Bonus")
        tap("Send the next Bonus to Säästäjä")
        tap("Send next Bonus")
        waitFor("Next Bonus goes to Säästäjä")
        back()
        tap("Subscriptions")
        tap("I have cancelled it")
        waitFor("You already marked Elixia as cancelled", substring = true)
        back()
        tap("Watch")
        tap(t(Lang.En, "T_that_s_mine"))
        waitFor("You recognised it", substring = true)
    }

    @Test
    fun loanSlidersAskTheServiceForANewSketch() {
        launch()
        tab("Savings")
        tap("Loan sketch")
        waitFor("Arithmetic, not an offer")
        // The monthly payment the service counts for a price at the starting 4.0 %.
        fun monthly(price: Int) = backend.stub.handle("GET", "/loan/sketch", mapOf("price_eur" to "$price", "rate_percent" to "4.0"), "")
            .let { eur(Regex("\"monthly_cents\":(\\d+)").find(it)!!.groupValues[1].toInt(), Lang.En) }
        assertTrue(shows(monthly(220_000)))
        compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))[0].performSemanticsAction(SemanticsActions.SetProgress) { it(0.5f) }
        waitFor(eur(27_000_000, Lang.En))
        waitFor(monthly(270_000))
    }
}
