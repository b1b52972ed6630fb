package fi.evnomex

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

// Captures the draw arguments and forwards the DrawScope to the draw lambda in Design.kt.
class GlyphDraw(
  private val paths: List<*>,
  private val fill: Color?,
  private val packed: Long,
  private val stroke: Float,
) : Function1<Any?, Any?> {
  override fun invoke(scope: Any?): Any? {
    // The argument must be a DrawScope, or the cast throws ClassCastException. The draw lambda's
    // result is returned unchanged.
    return drawGlyph(paths, fill, packed, stroke, scope as DrawScope)
  }
}
