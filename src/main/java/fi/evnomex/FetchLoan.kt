/*
 * Delegates to loan with the fixed arguments 220_000 and "4.0", returning its LoanDto unchanged.
 */
package fi.evnomex

internal suspend fun EvnoMexApi.fetchLoan(): LoanDto =
    loan(220_000, "4.0")
