/*
 * Root Compose interface. App starts one load of an EvnoMexStore, then picks what to draw from
 * store.phase: a status pane while loading, the error with a retry button on failure, or
 * ScreenBody with the optional composer and the tab bar once ready. Navigation lives in the store
 * as stack, current screen, sheet, dialog and notice. These composables only read those fields,
 * then write back either through store methods such as pop, jump, refile and load, or by setting a
 * field to null. The store's language and one remembered EditorGate are provided as composition
 * locals to everything drawn below App.
 */
package fi.evnomex

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Readers outside App's provider get a fresh EditorGate from this default factory, while every
 * reader inside App shares the single gate App remembers.
 */
val LocalEditorGate: ProvidableCompositionLocal<EditorGate> = staticCompositionLocalOf { EditorGate() }

/**
 * The store defaults to a remembered instance, so a caller that passes none keeps the same store
 * across recompositions.
 */
@Composable
fun App(store: EvnoMexStore = remember { EvnoMexStore() }) {
    // Keyed on the store, so load runs once per store instance; recomposition does not repeat it,
    // but passing a different store does.
    LaunchedEffect(store) { store.load() }

    // The system back hook is enabled only while a dialog or sheet is open or the store can go
    // back, and each press is routed to store.onBack.
    SystemBack(store.dialog != null || store.sheet != null || store.canBack) { store.onBack() }

    SystemBars(store.phase == LoadPhase.Ready)

    // Remembered so the gate provided below and the pointerInput key on the root Box stay the same
    // object for the life of this composition.
    val gate = remember { EditorGate() }
    val focusManager = LocalFocusManager.current
    val keyboard = LocalSoftwareKeyboardController.current

    CompositionLocalProvider(
        LocalLang provides store.language,
        LocalEditorGate provides gate,
    ) {
        Box(
            Modifier
                .fillMaxSize()
                .background(bg)
                .pointerInput(gate) {
                    // A tap on the background drops focus and closes the keyboard.
                    detectTapGestures {
                        focusManager.clearFocus()
                        keyboard?.hide()
                    }
                },
        ) {
            Column(Modifier.fillMaxSize()) {
                // A root screen draws its own header; inner screens get the slim bar.
                val rooted = store.phase == LoadPhase.Ready && store.current.isRoot()
                // A root screen gets nothing here. Before data is ready, a bare spacer still keeps
                // the status pane out from under the status bar.
                if (!rooted) {
                    if (store.phase == LoadPhase.Ready) SlimBar(store) else Spacer(Modifier.statusBarsPadding())
                }

                // Any notice shows as one line of text under the header, and tapping it clears it.
                store.notice?.let {
                    Text(
                        it,
                        Modifier
                            .clickable { store.notice = null }
                            .padding(horizontal = 20.dp, vertical = 4.dp),
                        color = slip,
                        fontSize = 13.sp,
                    )
                }

                // weight(1f) gives this box whatever height remains after the header, the notice,
                // the composer and the tab bar.
                Box(Modifier.weight(1f).fillMaxWidth()) {
                    when (store.phase) {
                        LoadPhase.Loading -> StatusPane(
                            t("T_reading_the_ledger"),
                            t("T_evnomex_is_asking_the_service_for_every_figure"),
                        )
                        // The failure view scrolls so a long error message stays reachable, and
                        // the retry button calls the same load that LaunchedEffect started.
                        LoadPhase.Failed -> {
                            Column(
                                Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(20.dp),
                                verticalArrangement = Arrangement.spacedBy(12.dp),
                            ) {
                                Hero(t("T_the_service_did_not_answer_2"), 32)
                                Lede(store.error)
                                PrimaryButton(t("T_try_again")) { store.load() }
                                Note(t("T_this_build_calls", baseUrl))
                            }
                        }
                        LoadPhase.Ready -> ScreenBody(store, Modifier.fillMaxSize())
                    }

                    // An invisible strip over the leading edge for a back swipe,
                    // present only while there is something to go back to.
                    if (store.phase == LoadPhase.Ready && store.canBack && store.sheet == null) {
                        // A plain local var is enough because no drawing depends on it. It sums
                        // the horizontal deltas of one drag, and only the sign of the total
                        // matters at the end: moves of +30 then -10 total 20 and pop, while a net
                        // -5 does nothing.
                        var dragged = 0f
                        Box(
                            Modifier
                                .width(22.dp)
                                .fillMaxHeight()
                                .pointerInput(store.stack) {
                                    // The detector is keyed on store.stack, so it restarts
                                    // whenever the stack changes.
                                    detectHorizontalDragGestures(
                                        onDragStart = { dragged = 0f },
                                        onDragEnd = { if (dragged > 0f) store.pop() },
                                    ) { _, amount -> dragged += amount }
                                },
                        )
                    }
                }

                // The composer appears only on a ready screen that asks for it, and the tab bar
                // appears on every ready screen.
                if (store.phase == LoadPhase.Ready && store.current.showsComposer()) Composer(store)
                if (store.phase == LoadPhase.Ready) TabBar(store)
            }

            // Sheet and dialog are declared after the column inside the root Box, so they draw
            // over the page. Setting store.sheet or store.dialog to null removes them.
            store.sheet?.let { SheetHost(store, it) }
            store.dialog?.let { asked ->
                AlertDialog(
                    onDismissRequest = { store.dialog = null },
                    confirmButton = {
                        TextLink(asked.confirmLabel) { store.confirmDialog() }
                    },
                    dismissButton = { TextLink(asked.dismissLabel) { store.dialog = null } },
                    title = { Text(asked.title) },
                    text = { Text(asked.body) },
                    containerColor = card,
                    titleContentColor = ink,
                    textContentColor = secondary,
                )
            }
        }
    }
}

/**
 * The inner-screen header sits on a forest background below the status bar and is at least 52dp
 * tall.
 */
@Composable
private fun SlimBar(store: EvnoMexStore) {
    Box(
        Modifier
            .fillMaxWidth()
            .background(forest)
            .statusBarsPadding()
            .heightIn(min = 52.dp)
            .padding(horizontal = 12.dp, vertical = 4.dp),
        contentAlignment = Alignment.Center,
    ) {
        // The title is centred across the full bar; the back and language
        // controls sit over it.
        Text(
            store.current.heading(), Modifier.fillMaxWidth().padding(horizontal = 96.dp),
            color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.SemiBold,
            maxLines = 1, overflow = TextOverflow.Ellipsis, textAlign = TextAlign.Center,
        )
        // The weighted spacer pushes the language menu to the trailing edge whether or not the
        // back control is present.
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            if (store.canBack) {
                // The back control only calls pop, the same action as the edge swipe, and gets at
                // least 44dp of height as a touch target.
                Row(
                    Modifier
                        .heightIn(min = 44.dp)
                        .clip(RoundedCornerShape(22.dp))
                        .clickable { store.pop() }
                        .padding(horizontal = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Glyph(Icon.Back, Color.White, 22.dp, 2.4f)
                    Spacer(Modifier.width(2.dp))
                    Text(t("T_back"), color = Color.White, fontSize = 17.sp)
                }
            }
            Spacer(Modifier.weight(1f))
            LanguageMenu(store, true)
        }
    }
}

/**
 * The floating tab bar keeps the page background under it, so the pill's shadow shows against the
 * page.
 */
@Composable
private fun TabBar(store: EvnoMexStore) {
    // The highlighted tab comes from the current screen, not from the last tap, so pushing inner
    // screens keeps their tab lit.
    val selected = store.current.tab()
    val hide = hideKeyboard()
    // A floating pill inside the frame's padding, lifted off the page with a
    // shadow.
    Box(
        Modifier
            .fillMaxWidth()
            .background(bg)
            .navigationBarsPadding()
            .padding(start = 20.dp, end = 20.dp, top = 4.dp, bottom = 12.dp),
    ) {
        Row(
            Modifier
                .fillMaxWidth()
                .shadow(14.dp, RoundedCornerShape(30.dp),
                    ambientColor = Color.Black.copy(alpha = 0.12f),
                    spotColor = Color.Black.copy(alpha = 0.12f))
                .clip(RoundedCornerShape(30.dp))
                .background(card.copy(alpha = 0.96f))
                .padding(4.dp),
            horizontalArrangement = Arrangement.spacedBy(2.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Each Tab entry gets an equal share of the width through weight(1f).
            Tab.entries.forEach { tab ->
                val on = tab == selected
                Column(
                    Modifier
                        .weight(1f)
                        .heightIn(min = 56.dp)
                        .clip(RoundedCornerShape(26.dp))
                        .background(if (on) green.copy(alpha = 0.12f) else Color.Transparent)
                        .clickable { hide(); store.jump(tab.root) }
                        .padding(vertical = 6.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(2.dp, Alignment.CenterVertically),
                ) {
                    TabGlyph(tab, on)
                    Text(
                        tab.heading(), color = if (on) green else graphite,
                        fontSize = 13.sp, maxLines = 1, textAlign = TextAlign.Center,
                        fontWeight = if (on) FontWeight.SemiBold else FontWeight.Medium,
                        lineHeight = 14.sp,
                    )
                }
            }
        }
    }
}

/**
 * The when covers all four Tab values with no else branch, so adding a Tab stops this from
 * compiling until it has an icon. The selected tab draws green with a 2.1 stroke and a light green
 * fifth argument, and the others draw graphite at 1.8 with null.
 */
@Composable
private fun TabGlyph(tab: Tab, on: Boolean) {
    val icon = when (tab) {
        Tab.Home -> Icon.Home
        Tab.EvnoMex -> Icon.Sight
        Tab.Savings -> Icon.Sprout
        Tab.Offers -> Icon.Ticket
    }
    Glyph(icon, if (on) green else graphite, 24.dp, if (on) 2.1f else 1.8f,
        if (on) green.copy(alpha = 0.18f) else null)
}

/**
 * Every sheet type is drawn inside one bottom sheet, and dismissing it by any gesture clears
 * store.sheet. Links that assign a new store.sheet swap the content, because the call site and its
 * remembered state stay the same.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun SheetHost(store: EvnoMexStore, sheet: Sheet) {
    // Opens fully expanded, without the half-open stop.
    val state = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    ModalBottomSheet(
        onDismissRequest = { store.sheet = null },
        sheetState = state,
        containerColor = card,
    ) {
        Column(
            Modifier.fillMaxWidth().navigationBarsPadding()
                .padding(start = 24.dp, end = 24.dp, bottom = 28.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Every branch below ends with this Done link, which simply clears store.sheet.
            @Composable
            fun Close() { TextLink(t("T_done")) { store.sheet = null } }

            when (sheet) {
                Sheet.About -> {
                    // The session is null until the ledger has loaded, so each line below has a
                    // fallback.
                    val session = store.ledger?.session
                    Text(session?.customerId ?: "EvnoMex", color = ink, fontSize = 22.sp, fontWeight = FontWeight.Bold)
                    Lede(
                        if (session == null) t("T_the_service_has_not_answered_yet")
                        else t("T_postal_code_age_account", session.postalCode, session.age, session.accountId),
                    )
                    // A missing session, a missing note, or a null from knownNote falls back to
                    // the default explanation.
                    Lede(session?.note?.let { knownNote(it) } ?: t("T_today_spending_and_save_come_from_the_service_the"))
                    Lede(t("T_bonus_follows_the_s_group_steps_one_percentage_cov"))
                    Lede(t("T_the_asp_figures_use_s_pankki_s_published_terms_50"))
                    TextLink(t("T_your_data")) { store.sheet = Sheet.Privacy }
                    Close()
                }
                Sheet.Privacy -> {
                    Text(t("T_your_data"), color = ink, fontSize = 22.sp, fontWeight = FontWeight.Bold)
                    Lede(t("T_evnomex_reads_your_payments_for_october_and_1_1"))
                    Lede(t("T_answers_can_be_wrong_each_figure_names_the_categor"))
                    Lede(t("T_a_question_is_sent_with_this_customer_s_figures_so"))
                    TextLink(t("T_delete_this_thread")) { store.deleteThread() }
                    Lede(t("T_if_you_refile_a_payment_the_next_list_uses_your_fi"))
                    TextLink(t("T_book_a_person")) { store.sheet = Sheet.Book }
                    Close()
                }
                Sheet.Book -> {
                    Text(t("T_book_a_person"), color = ink, fontSize = 22.sp, fontWeight = FontWeight.Bold)
                    Lede(t("T_s_pankki_and_prisma_already_book_customer_service"))
                    Close()
                }
                is Sheet.Account -> {
                    // first throws NoSuchElementException when no account in the current
                    // language's list has this id, so any Sheet.Account must carry an id from that
                    // list.
                    val item = accounts(store.language).first { it.id == sheet.id }
                    Text(item.title, color = ink, fontSize = 22.sp, fontWeight = FontWeight.Bold)
                    Lede(item.body)
                    Close()
                }
                is Sheet.PaymentSheet -> {
                    // The payment may not be loaded; then only a note and the Done link are shown.
                    val payment = store.payment(sheet.id)
                    if (payment == null) {
                        Note(t("T_that_payment_is_not_loaded"))
                    } else {
                        Text(payment.place, color = ink, fontSize = 22.sp, fontWeight = FontWeight.Bold)
                        Text(payment.shownAmount(), color = ink, fontSize = 32.sp, fontWeight = FontWeight.Bold)
                        Note("${payment.whenLabel} · ${payment.detail}")
                        Lede(categoryLabel(payment.category), true)
                        Note(payment.basket.heading())
                        Lede(if (payment.earnsBonus) t("T_earns_bonus_counts_toward_this_month_s_s_group_ste")
                             else t("T_no_bonus_at_this_place_s_group_shops_and_rosso_pic"))
                        Lede(payment.reason)
                        // The October sentence is prepended only for October payments; for any
                        // other month the prefix is an empty string and only the general sentence
                        // shows.
                        Lede(
                            (if (payment.month == Month.Oct) t("T_october_is_one_line_per_place_so_a_new_filing_cove") else "") +
                                t("T_a_new_filing_changes_the_basket_it_does_not_change"),
                        )
                        // Each filing choice becomes a row showing its category and basket
                        // heading, and a tap refiles this payment into that category.
                        store.filingChoices().forEach { (category, basket) ->
                            ChevronRow(categoryLabel(category), basket.heading()) {
                                store.refile(payment.id, category)
                            }
                        }
                    }
                    Close()
                }
            }
        }
    }
}

/**
 * A null title draws nothing at all, and a null body leaves out only the lede.
 */
@Composable
private fun StatusPane(title: String?, body: String?) {
    if (title == null) return
    Column(
        Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Hero(title, 32)
        body?.let { Lede(it) }
    }
}
