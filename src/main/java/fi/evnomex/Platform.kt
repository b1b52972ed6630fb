package fi.evnomex

import android.app.Activity
import android.graphics.Color
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

/** Sets the app's Compose content on this activity. */
fun ComponentActivity.setEvnoMexContent() =
    setContent { App() }

/** Intercepts the Android system back gesture/button. */
@Composable
fun SystemBack(enabled: Boolean, onBack: () -> Unit) = BackHandler(enabled, onBack)

/** Draws edge to edge with a transparent status bar. */
@Composable
fun SystemBars(onDark: Boolean) {
    val view = LocalView.current
    // Layout previews run in edit mode and get no window changes.
    if (view.isInEditMode) return
    // Runs after every successful composition, so a changed onDark is applied.
    SideEffect {
        // A context that is not an Activity has no window, so nothing changes.
        val window = view.context.let { (it as? Activity)?.window } ?: return@SideEffect
        // Content draws behind the system bars and must handle insets itself.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        // dark status bar icons on a light background, light icons on a dark one
        WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars = !onDark
    }
}
