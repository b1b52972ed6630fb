package fi.evnomex

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

// Captures the composable's arguments and forwards the Composer and change flags to the lambda in Design.kt.
class GlyphRestart(
  private val icon: Icon,
  private val packed: Long,
  private val size: Float,
  private val stroke: Float,
  private val fill: Color?,
  private val modifier: Modifier,
  private val changed: Int,
  private val defaults: Int,
) : Function2<Any?, Any?, Any?> {
  override fun invoke(composer: Any?, flags: Any?): Any? {
    // Captured values are passed first, then the Composer and the Int flags. Any other argument
    // type throws ClassCastException.
    return restartGlyph(
        icon, packed, size, stroke, fill, modifier, changed, defaults, composer as Composer, flags as Int)
  }
}
