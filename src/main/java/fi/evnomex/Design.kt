/*
 * Shared Compose building blocks for the app's screens: icon drawing, a glowing page header,
 * section titles, rounded lists, chips and round buttons. Glyph parses an icon's path strings into
 * Paths once per icon and draws them on a Canvas, scaled from a 24-unit grid to whatever size it
 * is given. The other composables stack these pieces with fixed sizes, colours and text styles.
 * The shared Tabular style keeps changing numbers from shifting width.
 */
package fi.evnomex

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.graphics.vector.PathParser
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The OpenType "tnum" feature gives every digit the same advance width, so a number does not
 * change width as its digits change.
 */
val Tabular = TextStyle(fontFeatureSettings = "tnum")
/**
 * Four tints in a fixed order; listOf is read-only, and an index past 3 throws.
 */
val QuestionTints = listOf(mint, mist, cream, lilac)

/**
 * Parses the icon's path strings again only when icon changes, then hands the Paths, optional
 * fill, packed colour and stroke width to the Canvas draw. The Canvas is square at size.
 */
@Composable
fun Glyph(icon: Icon, color: Color, size: Dp = 24.dp, stroke: Float = 2f, fill: Color? = null, modifier: Modifier = Modifier) {
    val paths = remember(icon) { icon.paths.map { PathParser().parsePathString(it).toPath() } }
    // color.value is the colour's raw 64-bit value; toLong only reinterprets the bits, so
    // Color(packed.toULong()) in drawGlyph gives back the same colour.
    Canvas(modifier.size(size)) { GlyphDraw(paths, fill, color.value.toLong(), stroke)(this) }
}

/** Glyph's draw lambda: the icon's parsed [paths], stroked in the colour [packed] holds. */
internal fun drawGlyph(paths: List<*>, fill: Color?, packed: Long, stroke: Float, scope: DrawScope) = with(scope) {
        // Icon paths are authored on a 24x24 grid.
        val scale = this.size.minDimension / 24f
        // Scaling about the origin maps grid units to pixels and also scales the stroke width: on
        // a 48px canvas the scale is 2, so point (12,12) lands at (24,24) and a 2f stroke is 4px
        // wide.
        scale(scale, scale, pivot = Offset.Zero) {
            // The list is untyped, so anything that is not a Path is skipped, and index counts
            // Path entries only.
            paths.filterIsInstance<Path>().forEachIndexed { index, path ->
                if (fill != null && index == 0) drawPath(path, fill, style = Fill)
                // Every path is stroked after the optional fill, so the outline of the first path
                // sits on top of its filled area.
                drawPath(path, Color(packed.toULong()), style = Stroke(width = stroke, cap = StrokeCap.Round, join = StrokeJoin.Round))
            }
        }
}

/** Glyph's restart lambda: composes Glyph again with the arguments it was given. */
internal fun restartGlyph(icon: Icon, packed: Long, size: Float, stroke: Float, fill: Color?, modifier: Modifier, changed: Int, defaults: Int, composer: Composer, flags: Int) =
    restart(composer, changed or 1) { Glyph(icon, Color(packed.toULong()), size.dp, stroke, fill, modifier) }

/**
 * The background is laid down first, then drawBehind paints the glow over it but under any
 * content. On a 400px-wide header the glow is centred at (352, 0) with a 200px radius, fading from
 * 12% white to nothing.
 */
fun Modifier.headerGlow(): Modifier = this.background(forest).drawBehind {
    drawRect(
        brush = Brush.radialGradient(
            0f to Color.White.copy(alpha = 0.12f),
            1f to Color.Transparent,
            center = Offset(size.width * 0.88f, 0f),
            radius = size.width * 0.5f,
        ),
    )
}

/**
 * Root-page header: forest background with a glow, a [topRow] slot, then the page
 * title, [keyLabel], the large [keyNumber], and an optional [keySub] row.
 */
@Composable
fun RootHeader(title: String, keyLabel: String, keyNumber: String, keySub: @Composable (RowScope.() -> Unit)? = null, topRow: @Composable RowScope.() -> Unit = {}) {
    // The glow comes before statusBarsPadding so the forest background also runs under the status
    // bar. The 226dp minimum counts the inner padding, and SpaceBetween pins the top row to the
    // top and the title block to the bottom when there is spare height.
    Column(
        Modifier.fillMaxWidth().headerGlow().statusBarsPadding().heightIn(min = 226.dp).padding(start = 20.dp, top = 7.dp, end = 20.dp, bottom = 20.dp),
        verticalArrangement = Arrangement.SpaceBetween,
    ) {
        // The slot gets a RowScope with SpaceBetween, so two children go to opposite edges.
        Row(Modifier.fillMaxWidth().heightIn(min = 44.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) { topRow() }
        Column(Modifier.padding(top = 8.dp)) {
            Text(title, color = Color.White, fontSize = 34.sp, fontWeight = FontWeight.Bold, letterSpacing = (-0.6).sp, lineHeight = 41.sp)
            Spacer(Modifier.height(14.dp))
            Text(keyLabel, color = heroMuted, fontSize = 15.sp, fontWeight = FontWeight.Medium, lineHeight = 20.sp)
            Spacer(Modifier.height(2.dp))
            // One line with tabular digits keeps the large figure at a steady width and height as
            // its value changes.
            Text(keyNumber, color = Color.White, fontSize = 44.sp, fontWeight = FontWeight.Bold, letterSpacing = (-1.2).sp, lineHeight = 48.sp, maxLines = 1, style = Tabular)
            // With no keySub, neither the 6dp spacer nor the row is added, so the block is
            // shorter.
            if (keySub != null) {
                Spacer(Modifier.height(6.dp))
                Row(Modifier.heightIn(min = 22.dp), verticalAlignment = Alignment.CenterVertically) { keySub() }
            }
        }
    }
}

/** Muted supporting line used under the hero number. */
@Composable
fun RowScope.KeySubText(text: String) {
    // It uses the same colour and size as keyLabel but is held to one line; the RowScope receiver
    // fits it to RootHeader's keySub slot.
    Text(text, color = heroMuted, fontSize = 15.sp, fontWeight = FontWeight.Medium, lineHeight = 20.sp, maxLines = 1)
}

/** Section header, at least 32dp tall, with an optional green action. */
@Composable
fun SectionHead(text: String, action: String? = null, onAction: (() -> Unit)? = null) {
    Row(Modifier.fillMaxWidth().heightIn(min = 32.dp).padding(horizontal = 4.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
        Text(text, color = ink, fontSize = 20.sp, fontWeight = FontWeight.Bold, letterSpacing = (-0.3).sp)
        // The action shows only when both its text and its handler are given.
        if (action != null && onAction != null) {
            // Padding comes after clickable, so the 8dp above and below is part of the tap area.
            Text(action, modifier = Modifier.clickable(onClick = onAction).padding(vertical = 8.dp), color = green, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
        }
    }
}

/**
 * Children are placed 10dp apart.
 */
@Composable
fun DesignSection(content: @Composable ColumnScope.() -> Unit) = Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(10.dp), content = content)

/** White rounded list section. */
@Composable
fun WhiteList(content: @Composable ColumnScope.() -> Unit) {
    // Clipping before background rounds the white fill.
    Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(card), content = content)
}

/**
 * Start padding comes before the height and background, so the 0.5dp line begins inset from the
 * left edge; inset = 0.dp spans the full width.
 */
@Composable
fun Hairline(inset: Dp = 16.dp) = Box(Modifier.fillMaxWidth().padding(start = inset).height(0.5.dp).background(line))

/** A rounded, filled question chip. */
@Composable
fun QuestionChip(label: String, fill: Color, onClick: () -> Unit) {
    // A 22dp corner on a 44dp minimum height gives round ends. The clip comes before clickable, so
    // the press ripple stays inside the shape.
    Box(
        Modifier.heightIn(min = 44.dp)
            .clip(RoundedCornerShape(22.dp))
            .background(fill)
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 11.dp),
        contentAlignment = Alignment.CenterStart,
    ) {
        Text(label, color = ink, fontSize = 15.sp, fontWeight = FontWeight.SemiBold, maxLines = 2)
    }
}

/** A stroked, rounded button with a chat glyph, a prompt and a send dot. */
@Composable
fun AskFieldButton(onClick: () -> Unit) {
    // The border uses the same 24dp shape as the clip. The smaller end padding sets the 36dp send
    // dot 6dp from the right edge inside the 48dp row.
    Row(
        Modifier.fillMaxWidth().heightIn(min = 48.dp)
            .clip(RoundedCornerShape(24.dp))
            .background(card)
            .border(1.dp, tertiary, RoundedCornerShape(24.dp))
            .clickable(onClick = onClick)
            .padding(start = 18.dp, end = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Glyph(Icon.Chat, green, 20.dp)
        Spacer(Modifier.width(10.dp))
        // weight(1f) fills the leftover width, which pushes the send dot to the end.
        Text(t("T_ask_about_your_money"), modifier = Modifier.weight(1f), color = secondary, fontSize = 17.sp, fontWeight = FontWeight.Medium)
        SendDot(enabled = true)
    }
}

/**
 * SendDot has no click handler of its own. When disabled it shows the green at 35% opacity.
 */
@Composable
fun SendDot(enabled: Boolean, modifier: Modifier = Modifier) {
    Box(modifier.size(36.dp).clip(CircleShape).background(if (enabled) green else green.copy(alpha = 0.35f)), contentAlignment = Alignment.Center) {
        Glyph(Icon.Send, Color.White, 18.dp, 2.4f)
    }
}

/** A 44dp circular icon button, dimmed when disabled. */
@Composable
fun NavCircle(icon: Icon, enabled: Boolean, onClick: () -> Unit) {
    // alpha comes first, so the disabled dimming also covers the shadow and glyph. shadow comes
    // before clip, so the shadow is not cut off. When disabled, clickable ignores taps.
    Box(
        Modifier.alpha(if (enabled) 1f else 0.35f)
            .size(44.dp).shadow(1.dp, CircleShape, ambientColor = Color.Black.copy(alpha = 0.06f), spotColor = Color.Black.copy(alpha = 0.06f))
            .clip(CircleShape).background(card).clickable(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) { Glyph(icon, ink, 18.dp, 2.4f) }
}
