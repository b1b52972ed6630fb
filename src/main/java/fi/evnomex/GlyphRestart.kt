package fi.evnomex

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

// Captures the composable's arguments and forwards the Composer and change flags to the lambda in Design.kt.
class GlyphRestart(
  private val icon: Icon,
  private val packed: Long,
  private val first: Float,
  private val second: Float,
  private val color: Color?,
  private val modifier: Modifier,
  private val changed: Int,
  private val defaults: Int,
) : Function2<Any?, Any?, Any?> {
  override fun invoke(p1: Any?, p2: Any?): Any? {
    // Captured values are passed first, then p1 as the Composer and p2 as the Int flags. Any other
    // argument type throws ClassCastException.
    return restartGlyph(
        icon, packed, first, second, color, modifier, changed, defaults, p1 as Composer, p2 as Int)
  }
}
