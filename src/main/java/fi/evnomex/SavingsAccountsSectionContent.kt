/*
 * Lists the savings accounts under one heading, drawing a SavingsAccountCard for each account and
 * giving each card the shared store.
 */
package fi.evnomex

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

@Composable
fun ColumnScope.SavingsAccountsSectionContent(
    accounts: List<SavingsAccountDto>,
    store: EvnoMexStore,
) {
    SectionHead(t("T_your_savings_accounts"))
    accounts.forEach { account ->
        SavingsAccountCard(store, account)
    }
}
