package fi.evnomex

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

// Captures the draw arguments and forwards the DrawScope to the draw lambda in Design.kt.
class GlyphDraw(
  private val values: List<*>,
  private val color: Color?,
  private val packed: Long,
  private val width: Float,
) : Function1<Any?, Any?> {
  override fun invoke(p1: Any?): Any? {
    // The argument must be a DrawScope, or the cast throws ClassCastException. The draw lambda's
    // result is returned unchanged.
    return drawGlyph(values, color, packed, width, p1 as DrawScope)
  }
}
