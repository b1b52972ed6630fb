/*
 * Maps each screen to the tab that owns it, and flags root screens and screens that show the
 * composer.
 */
package fi.evnomex

/** The tab that owns this screen. */
fun Screen.tab(): Tab = when (this) {
    Screen.Insight, Screen.Coach, Screen.Cut, Screen.Purchase,
    Screen.Spender, Screen.Impulse, Screen.Runway -> Tab.EvnoMex
    Screen.Save, Screen.Home, Screen.Loan, Screen.Bonus,
    Screen.Subs, Screen.Watch -> Tab.Savings
    // Any screen not named above, Today included, falls through to the Home tab.
    Screen.Offers -> Tab.Offers
    else -> Tab.Home
}

fun Screen.isRoot(): Boolean =
    this == Screen.Today || this == Screen.Insight || this == Screen.Save || this == Screen.Offers

fun Screen.showsComposer(): Boolean =
    this == Screen.Insight || this == Screen.Save || this == Screen.Coach
