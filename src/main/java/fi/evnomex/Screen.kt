package fi.evnomex

/** Full-screen destinations you can dig into. */
sealed interface Screen {
    /**
     * Titles are display text, not keys: Insight and Coach both show "EvnoMex", so tell screens
     * apart by type.
     */
    val title: String
    data object Home : Screen { override val title = "Home" }
    /**
     * The name is shown as the title, and Category screens with equal names are equal.
     */
    data class Category(val name: String) : Screen { override val title = name }
    data object Insight : Screen { override val title = "EvnoMex" }
    data object Charts : Screen { override val title = "Charts" }
    data object Spender : Screen { override val title = "Spender" }
    data object Subs : Screen { override val title = "Subscriptions" }
    data object Baskets : Screen { override val title = "Baskets" }
    data object Bonus : Screen { override val title = "Bonus" }
    /** The coach screen. */
    data object Coach : Screen { override val title = "EvnoMex" }
    // The standalone tools.
    data object Spending : Screen { override val title = "Spending" }
    data object Today : Screen { override val title = "Today" }
    data object Week : Screen { override val title = "This week" }
    // The dashboard's section screens.
    data object Purchase : Screen { override val title = "This purchase" }
    data object Offers : Screen { override val title = "Offers" }
    data object Runway : Screen { override val title = "Days left" }
    data object Watch : Screen { override val title = "Watch" }
    data object Impulse : Screen { override val title = "Impulse" }
    data object Save : Screen { override val title = "Save" }
    /**
     * Titles need not match object names: Cut shows "Dining out".
     */
    data object Cut : Screen { override val title = "Dining out" }
    data object Loan : Screen { override val title = "Loan sketch" }
}
