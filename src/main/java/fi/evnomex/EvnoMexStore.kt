/*
 * Holds the app's screen state as Compose snapshot state and runs every service call in coroutines
 * on one scope. load() fills ledger through replaceLedger. Most read-only getters then derive
 * their values from ledger, and they throw until a load has succeeded. Actions that change server
 * data set a busy flag, call the api, reload or patch ledger, and report any failure in notice.
 * Calls whose answers can arrive late check tokens or the current values before writing, so an
 * older answer never overwrites a newer one. Navigation is a list of screens plus one saved stack
 * for each tab, and sheet and dialog sit on top of it.
 */
package fi.evnomex

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The default scope pairs SupervisorJob with Dispatchers.Main.immediate, so one failed launch does
 * not cancel the others, and state is written on the main thread.
 */
class EvnoMexStore(
    private val api: EvnoMexApi = EvnoMexApi(),
    private val scope: CoroutineScope = CoroutineScope(
        SupervisorJob() + Dispatchers.Main.immediate
    ),
) {
    /**
     * Holds the running load; each load() cancels the previous one first.
     */
    private var loadJob: Job? = null
    /**
     * Holds the debounced loan request; each scheduleLoan() cancels the previous one.
     */
    private var loanJob: Job? = null
    /**
     * Goes up by one on each scheduleLoan call; an answer is applied only if it carries the latest
     * value.
     */
    private var loanToken = 0
    /**
     * Goes up by one on each loadPriorSpending call, so only the latest answer may set
     * priorSpending.
     */
    private var priorToken = 0
    /**
     * Blocks a second refile while one is in flight; it is a plain field, so the UI does not
     * observe it.
     */
    private var pendingFiling = false

    var phase by mutableStateOf(LoadPhase.Loading)
    var error by mutableStateOf("")
    var notice by mutableStateOf<String?>(null)
    var disclaimer by mutableStateOf("")
    var asking by mutableStateOf(false)
    /**
     * Holds the effort id being saved; effortRow shows it before the server confirms, and
     * selectEffort also uses it as its busy flag.
     */
    var pendingEffort by mutableStateOf<String?>(null)

    var month by mutableStateOf(Month.Oct)
    var years by mutableStateOf(5)
    var transferPrepared by mutableStateOf(false)
    var bonusPreview by mutableStateOf(false)
    var saver by mutableStateOf(false)
    var purchaseChoice by mutableStateOf("open")
    var language by mutableStateOf(Lang.En)
        /**
         * Changes only through chooseLanguage, which also retranslates an untouched coach opening.
         */
        private set
    var draft by mutableStateOf("")
    var balanceHidden by mutableStateOf(false)
    /** A note over an empty coach thread; nothing sets one yet. */
    var coachNotice by mutableStateOf<String?>(null)

    var coupons by mutableStateOf<CouponsDto?>(null)
    var campaigns by mutableStateOf<CampaignsDto?>(null)
    var offersError by mutableStateOf<String?>(null)
    var offersLoading by mutableStateOf(false)
    var activatingId by mutableStateOf<String?>(null)
    var couponStatus by mutableStateOf<String?>(null)

    var priorSpending by mutableStateOf<SpendingDto?>(null)

    /**
     * Raw slider values; the loan getters below clamp and snap homeEuro and rateTenths before they
     * are sent.
     */
    var cutPercent by mutableStateOf(20)
    var homeEuro by mutableStateOf(220_000)
    /**
     * Measured in tenths of a percent, so 40 means 4.0 %.
     */
    var rateTenths by mutableStateOf(40)

    val subs: SnapshotStateMap<String, String> = mutableStateMapOf(
        "gym" to "open",
        "netflix" to "open",
        "spotify" to "open",
    )

    val watch: SnapshotStateMap<String, String> = mutableStateMapOf(
        "bolt" to "open",
        "refund" to "open",
    )

    val messages: SnapshotStateList<CoachMessage> = mutableStateListOf()

    /**
     * The last entry is the current screen; pop never removes the root, so the list is never
     * empty.
     */
    var stack by mutableStateOf<List<Screen>>(listOf(Screen.Today))
    var sheet by mutableStateOf<Sheet?>(null)
    var dialog by mutableStateOf<Dialog?>(null)

    var ledger by mutableStateOf<LedgerSnapshot?>(null)
        /**
         * Only replaceLedger and the patches in scheduleLoan, loadSpending and loadCustomerSave
         * write it.
         */
        private set
    var newestSpendMonth by mutableStateOf<String?>(null)
    /**
     * The last stack seen for each tab, saved by jump so that returning to the tab root restores
     * it.
     */
    private val tabStacks = mutableMapOf<Tab, List<Screen>>()
    /**
     * Throws IllegalStateException while ledger is null; every getter built on it needs a finished
     * load.
     */
    private val book: LedgerSnapshot get() = checkNotNull(ledger)

    val current: Screen get() = stack.last()
    val canBack: Boolean get() = stack.size > 1
    val customer: CustomerTodayDto get() = book.customerToday
    val spendingView: SpendingDto get() = book.spending
    val customerSave: CustomerSaveDto get() = book.customerSave
    val settings: EffortSettingsDto get() = book.effort

    val effortRow: EffortRowDto
        get() {
            // The pending id takes priority over the saved one; first throws if that id is not
            // among the efforts.
            val id = pendingEffort ?: book.effort.selected
            return book.effort.efforts.first { it.id == id }
        }

    val loanPriceEuro: Int
        get() = homeEuro.coerceIn(150_000, 400_000) / 10_000 * 10_000

    val loanRateTenths: Int
        get() {
            val clamped = rateTenths.coerceIn(20, 60)
            // Snaps down to steps of 5 tenths from 20: 43 gives 20 + (23 / 5) * 5 = 40, and 47
            // gives 45.
            return 20 + ((clamped - 20) / 5) * 5
        }

    val loanRateQuery: String
        get() = "${loanRateTenths / 10}.${loanRateTenths % 10}"

    fun loanMatches(): Boolean {
        val view = ledger?.loan ?: return false
        // The rate is compared with a tolerance because ratePercent is a double and the slider
        // value is whole tenths.
        return view.priceEur == loanPriceEuro &&
            kotlin.math.abs(view.ratePercent - (loanRateTenths / 10.0)) < 0.001
    }

    /**
     * The piles are keyed by the year count as a string; a missing key reads as 0.
     */
    fun pileCents(): Int = effortRow.pilesCents[years.toString()] ?: 0

    fun rows(month: Month = this.month): List<Payment> =
        book.payments.filter { it.month == month }

    fun total(month: Month = this.month): Int =
        rows(month).sumOf { it.amountCents }

    fun catSum(month: Month, category: String): Int =
        rows(month).filter { it.category == category }.sumOf { it.amountCents }

    fun basketSum(month: Month, basket: Basket): Int =
        rows(month).filter { it.basket == basket }.sumOf { it.amountCents }

    fun slip(month: Month): Int =
        rows(month).filter { it.inSlip }.sumOf { it.amountCents }

    /**
     * Groups by category, sorts by group total with the largest first, and takes the basket from
     * the single largest payment in each group.
     */
    fun categories(month: Month = this.month): List<CategoryTotal> =
        rows(month)
            .groupBy { it.category }
            .entries
            .sortedByDescending { entry -> entry.value.sumOf { it.amountCents } }
            .map { entry ->
                CategoryTotal(
                    name = entry.key,
                    basket = entry.value.maxBy { it.amountCents }.basket,
                    amountCents = entry.value.sumOf { it.amountCents },
                )
            }

    fun payment(id: Int): Payment? = ledger?.payments?.firstOrNull { it.id == id }

    fun filingChoices(): List<Pair<String, Basket>> {
        val payments = ledger?.payments ?: return emptyList()
        // When a category repeats, associate keeps the basket of its last payment, but the key
        // stays where it first appeared.
        val present = payments.associate { it.category to it.basket }
        val known = filingOrder.filter(present::containsKey).map { it to present.getValue(it) }
        val extra = present
            .filterKeys { it !in filingOrder }
            .map { it.key to it.value }
        // Categories in filingOrder come first, in that order, followed by the unknown ones in the
        // order they first appear in payments.
        return known + extra
    }

    fun load() {
        loadJob?.cancel()
        loadJob = scope.launch {
            // Resets phase and notice inside the coroutine, so a cancelled earlier load cannot
            // leave the screen Failed.
            phase = LoadPhase.Loading
            notice = null
            try {
                replaceLedger(keepLocalLoan = false)
                phase = LoadPhase.Ready
            } catch (e: CancellationException) {
                // Cancellation is rethrown so that a load cancelled by a newer load() is not
                // reported as a failure; every catch below does the same.
                throw e
            } catch (e: Exception) {
                error = e.message ?: t(language, "T_the_service_did_not_answer")
                phase = LoadPhase.Failed
            }
        }
    }

    fun ask(text: String) {
        // Trims the text and keeps at most 280 characters.
        val question = text.trim().take(280)
        val customerId = ledger?.session?.customerId
        // Ignored for a blank question, while an answer is pending, or before a session has
        // loaded.
        if (question.isEmpty() || asking || customerId == null) return

        if (current != Screen.Coach) push(Screen.Coach)
        draft = ""
        messages += CoachMessage("user", question)
        asking = true

        scope.launch {
            try {
                val reply = api.ask(customerId, question)
                disclaimer = reply.disclaimer
                messages += reply.toMessage(homeAsk(question))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                messages += CoachMessage(
                    "coach",
                    paragraphs = listOf(e.message ?: t(language, "T_i_could_not_reach_the_service"))
                )
            } finally {
                // Runs on success and on failure, so asking never stays stuck on true.
                asking = false
            }
        }
    }

    fun selectEffort(id: String) {
        val current = ledger?.effort?.selected ?: return
        // Picking the already saved effort, or picking while a save runs, does nothing.
        if (id == current || pendingEffort != null) return

        pendingEffort = id
        scope.launch {
            try {
                api.putEffort(id)
                // Reloads the whole bundle but keeps the loan sketch the user is editing.
                replaceLedger(keepLocalLoan = true)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                notice = e.message ?: t(language, "T_the_save_setting_did_not_update")
            } finally {
                // Clears the pending id, so effortRow falls back to the selection the server
                // saved.
                pendingEffort = null
            }
        }
    }

    fun refile(id: Int, category: String) {
        if (pendingFiling) return
        pendingFiling = true
        scope.launch {
            try {
                api.refile(id, category)
                replaceLedger(keepLocalLoan = true)
                // The sheet closes only on success; on failure it stays open and notice explains
                // why.
                sheet = null
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                notice = e.message ?: t(language, "T_the_filing_did_not_save")
            } finally {
                pendingFiling = false
            }
        }
    }

    fun scheduleLoan() {
        val price = loanPriceEuro
        // Price and rate are captured at call time, so the answer can be checked against what was
        // asked.
        val rate = loanRateQuery
        loanToken += 1
        val token = loanToken
        // Each call cancels the previous job, so during a burst of calls less than 150 ms apart
        // only the last one reaches the api.
        loanJob?.cancel()
        loanJob = scope.launch {
            try {
                delay(LOAN_DEBOUNCE_MILLIS)
                val view = api.loan(price, rate)
                // A newer request has superseded this one.
                if (token != loanToken) return@launch
                if (
                    view.priceEur != price ||
                    kotlin.math.abs(view.ratePercent - (loanRateTenths / 10.0)) >= 0.001
                ) return@launch
                ledger = ledger?.copy(loan = view)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // A failure is reported only for the latest request; older failures stay silent.
                if (token == loanToken) {
                    notice = e.message ?: t(language, "T_the_loan_sketch_did_not_update")
                }
            }
        }
    }

    fun chooseLanguage(next: Lang) {
        if (next == language) return
        language = next
        val first = messages.firstOrNull()
        // Replaces the first message only when it is an unchanged opening, so a real conversation
        // is never rewritten.
        if (first != null && first.paragraphs.singleOrNull() in coachOpenings) {
            messages[0] = CoachMessage("coach", paragraphs = listOf(coachOpening(next)))
        }
    }

    fun deleteThread() {
        // Leaves only a fresh opening in the current language and clears the disclaimer of the
        // last answer.
        messages.clear()
        disclaimer = ""
        messages += CoachMessage("coach", paragraphs = listOf(coachOpening(language)))
        sheet = null
    }

    fun jump(screen: Screen) {
        val from = current.tab()
        // Saves the current stack under its tab before switching.
        tabStacks[from] = stack
        val to = screen.tab()
        val saved = tabStacks[to]
        // A saved stack returns only when moving to a different tab by its root; for example, from
        // [Today, X], a jump to another tab's root and back to Today restores [Today, X], while
        // any other jump starts a one-screen stack.
        stack = if (to != from && screen == to.root && saved != null) saved else listOf(screen)
        closeOverlays()
    }

    fun push(screen: Screen) {
        // Pushing the screen already on top does nothing, so the stack holds no repeated top.
        if (screen == current) return
        stack = stack + screen
        closeOverlays()
    }

    fun pop() {
        if (stack.size > 1) stack = stack.dropLast(1)
    }

    fun onBack() {
        // Back closes the dialog first, then the sheet, and only then pops a screen.
        when {
            dialog != null -> dialog = null
            sheet != null -> sheet = null
            canBack -> pop()
        }
    }

    fun confirmDialog() {
        // Applies the action stored in the dialog; a dialog without one just closes.
        when (dialog?.confirm) {
            Confirm.PrepareTransfer -> transferPrepared = true
            Confirm.CancelTransfer -> transferPrepared = false
            Confirm.SendBonus -> saver = true
            Confirm.KeepBonus -> saver = false
            null -> Unit
        }
        dialog = null
    }

    fun prepareTransfer() {
        val amount = eur(effortRow.saveCents, language)
        // The dialog offers the opposite of the current state, and only confirmDialog flips
        // transferPrepared.
        dialog = if (transferPrepared) {
            Dialog(
                title = t(language, "T_cancel_the_prepared_move"),
                body = t(language, "T_the_stays_on_s_tili_nothing_has_moved", amount),
                dismissLabel = t(language, "T_keep_it_prepared"),
                confirmLabel = t(language, "T_cancel_the_move"),
                confirm = Confirm.CancelTransfer,
            )
        } else {
            Dialog(
                title = t(language, "T_prepare_the_monthly_move"),
                body = t(language, "T_a_move_of_would_leave_s_tili_for_the_asp_account_t", amount),
                dismissLabel = t(language, "T_not_now"),
                confirmLabel = t(language, "T_prepare_it"),
                confirm = Confirm.PrepareTransfer,
            )
        }
    }

    fun toggleSaver() {
        val october = eur(book.bonus.octoberBonusCents, language)
        // Same pattern as prepareTransfer; confirming sets saver to the opposite of its value when
        // the dialog opened.
        dialog = if (saver) {
            Dialog(
                title = t(language, "T_keep_bonus_on_s_tili"),
                body = t(language, "T_the_next_bonus_stays_on_s_tili_where_it_can_be_spe"),
                dismissLabel = t(language, "T_cancel"),
                confirmLabel = t(language, "T_keep_it_on_s_tili"),
                confirm = Confirm.KeepBonus,
            )
        } else {
            Dialog(
                title = t(language, "T_send_the_next_bonus_to_s_st_j"),
                body = t(language, "T_bonus_would_go_to_s_st_j_instead_of_s_tili_october", october),
                dismissLabel = t(language, "T_not_now"),
                confirmLabel = t(language, "T_send_next_bonus"),
                confirm = Confirm.SendBonus,
            )
        }
    }

    private suspend fun replaceLedger(keepLocalLoan: Boolean) {
        // The loan sketch is read before the await, so edits made during the reload are not kept.
        val keptLoan = if (keepLocalLoan) ledger?.loan else null
        val bundle = api.loadBundle()
        val snapshot = bundle.toSnapshot()
        ledger = if (keptLoan == null) snapshot else snapshot.copy(loan = keptLoan)
        // Records the month the bundle opened on; loadSpending does not change it.
        newestSpendMonth = snapshot.spending.month
        // Starts a separate request for the month before and does not wait for it.
        loadPriorSpending()
        // Seeds the opening only when the thread is empty, so a reload keeps the conversation.
        if (messages.isEmpty()) {
            messages += CoachMessage("coach", paragraphs = listOf(coachOpening(language)))
        }
    }

    fun loadSpending(month: String) {
        scope.launch {
            try {
                val view = api.spending(book.session.reads.spending, month)
                ledger = ledger?.copy(spending = view)
                // Refetches the month before the newly shown one.
                loadPriorSpending()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                notice = e.message ?: t(language, "T_that_month_is_not_in_the_service")
            }
        }
    }

    fun loadCustomerSave(years: Int) {
        // Set before the request so the check below can tell whether a newer pick has replaced it.
        this.years = years
        scope.launch {
            try {
                val view = api.save(book.session.reads.save, years)
                // A late answer for a year count picked before the current one is dropped.
                if (years == this@EvnoMexStore.years) ledger = ledger?.copy(customerSave = view)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                notice = e.message ?: t(language, "T_the_save_reading_did_not_update")
            }
        }
    }

    fun loadOffers() {
        val id = ledger?.session?.customerId ?: return
        // A second call while offers load is ignored; the error is cleared before retrying.
        if (offersLoading) return
        offersLoading = true
        offersError = null
        scope.launch {
            try {
                coupons = api.coupons(id)
                // The calls run one after the other, so if campaigns fails, coupons may already be
                // updated.
                campaigns = api.campaigns()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                offersError = e.message ?: t(language, "T_offers_failed")
            } finally {
                offersLoading = false
            }
        }
    }

    fun toggleCoupon(coupon: CouponDto) {
        // Uses the deactivate or activate path according to the coupon's current state; a blank
        // path means that action is not offered.
        val path = if (coupon.activated) coupon.deactivate else coupon.activate
        if (path.isBlank() || activatingId != null) return
        activatingId = coupon.couponId
        scope.launch {
            try {
                val updated = api.postCoupon(path)
                // If coupons were cleared in the meantime, the answer is dropped.
                val current = coupons ?: return@launch
                val rows = current.coupons.map {
                    if (it.couponId == updated.couponId) updated else it
                }
                // activatedCount is recomputed from the merged rows rather than taken from the
                // response.
                coupons = current.copy(activatedCount = rows.count { it.activated }, coupons = rows)
                couponStatus = t(
                    language,
                    if (updated.activated) "T_coupon_activated" else "T_coupon_turned_off",
                    updated.title,
                )
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                notice = e.message ?: t(language, "T_offers_failed")
            } finally {
                // Frees the single toggle slot, so another coupon can be toggled.
                activatingId = null
            }
        }
    }

    fun loadPriorSpending() {
        val current = ledger?.spending ?: return
        val path = ledger?.session?.reads?.spending ?: return
        // The month shiftMonth gives one step before the shown month.
        val month = shiftMonth(current.month, -1)
        val token = ++priorToken
        // Cleared at once, so an older prior month never sits beside a new current month.
        priorSpending = null
        scope.launch {
            try {
                val view = api.spending(path, month)
                // Applied only if no newer call has started and the answer is for the month asked
                // for.
                if (token == priorToken && view.month == month) priorSpending = view
            } catch (e: CancellationException) {
                throw e
            } catch (_: Exception) {
                if (token == priorToken) priorSpending = null
            }
        }
    }

    private fun closeOverlays() {
        // Every jump or push closes both overlays, so none outlives a screen change.
        sheet = null
        dialog = null
    }

    private companion object {
        /**
         * Quiet time in milliseconds that scheduleLoan waits before calling the loan service.
         */
        const val LOAN_DEBOUNCE_MILLIS = 150L
    }
}
