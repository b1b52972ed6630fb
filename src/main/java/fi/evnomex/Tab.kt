/*
 * Binds each tab to its display label and its root Screen.
 */
package fi.evnomex

enum class Tab(val label: String, val root: Screen) {
    Home("Home", Screen.Today),
    EvnoMex("EvnoMex", Screen.Insight),
    Savings("Savings", Screen.Save),
    Offers("Offers", Screen.Offers),
}
