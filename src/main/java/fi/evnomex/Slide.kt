package fi.evnomex

import androidx.compose.ui.graphics.Color

/** One dashboard reading: the number, the words and where it leads
 *  all live together per slide. */
internal data class Slide(
    val kicker: String,
    val fill: Color,
    val tone: Color,
    val dot: Color,
    val value: String,
    val line: String,
    /** The word on the link: the action the slide points at; may be null. */
    val cta: String?,
    /** The link opens this: a slide is a door into the screen it describes. */
    val onClick: () -> Unit,
)
