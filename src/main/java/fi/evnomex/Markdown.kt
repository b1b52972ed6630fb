/*
 * Turns reply text into a list of blocks and renders them with Compose. parseMarkdown strips an
 * outer code fence, splits the text into trimmed lines, sorts each line into a bullet, a numbered
 * item, a heading or paragraph text, and passes the line's text to parseInlines for emphasis and
 * code spans. MarkdownBody lays the blocks out in a spaced Column, sending list items through
 * MarkerRow, while inlines turns each run list into a styled AnnotatedString. No state is kept
 * between calls; the paragraph buffer lives only inside one parseMarkdown call.
 */
package fi.evnomex

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/*
 * A small Markdown renderer for the assistant's replies.
 *
 * Supported subset:
 *
 * - `**bold**` and `*italic*` inline emphasis,
 * - `` `code` `` spans,
 * - `- item` / `* item` bullet lists, `1. item` ordered lists (the original
 *   numbers are kept), and
 * - `#` / `##` / `###` headings, which are rendered as semibold lines.
 *
 * Everything else renders verbatim. [parseMarkdown] holds no Compose code;
 * [MarkdownBody] is the Compose side.
 */

private val bullet = Regex("""^[-*•]\s+(.+)$""")
/**
 * At most three digits count as a list number, so "2024. was busy" stays paragraph text and the
 * toInt call below cannot overflow.
 */
private val numbered = Regex("""^(\d{1,3})\.\s+(.+)$""")
/**
 * A heading has one to three hashes followed by whitespace, so "#### x" and "#tag" fall through to
 * paragraph text.
 */
private val heading = Regex("""^#{1,3}\s+(.+)$""")
/**
 * The label may not contain ']' or a newline, and the target may not contain ')' or whitespace; a
 * link that breaks either rule stays verbatim.
 */
private val link = Regex("""\[([^\]\n]+)\]\([^)\s]+\)""")

/**
 * Parses [source] into blocks. Consecutive plain lines become one paragraph
 * (soft breaks join with a space); a blank line, a list item or a heading ends
 * the current paragraph.
 */
internal fun parseMarkdown(source: String): List<MdBlock> {
    // The fence is removed before CRLF is normalised; indexOf('\n') in unwrapFence still finds the
    // break in CRLF text.
    val lines = unwrapFence(source).replace("\r\n", "\n").trim()
    if (lines.isEmpty()) return emptyList()

    val blocks = mutableListOf<MdBlock>()
    // After each flush this is replaced with a fresh list rather than cleared, so the next
    // paragraph never shares storage with the one just stored.
    var paragraph = mutableListOf<MdInline>()

    fun flushParagraph() {
        if (paragraph.isNotEmpty()) {
            blocks += MdBlock.Paragraph(paragraph.toList())
            paragraph = mutableListOf()
        }
    }

    for (raw in lines.split('\n')) {
        // Trimming drops indentation, so nested list items come out as top-level items.
        val line = raw.trim()
        if (line.isBlank()) {
            flushParagraph()
            continue
        }
        // Markdown links (`[label](target)`) degrade to their label.
        val plain = line.replace(link) { it.groupValues[1] }
        // The bullet pattern needs whitespace after '-', '*' or '•', so "*word* rest" is not read
        // as a bullet and goes to parseInlines as italic.
        val bulletMatch = bullet.matchEntire(plain)
        val numberedMatch = numbered.matchEntire(plain)
        val headingMatch = heading.matchEntire(plain)
        when {
            bulletMatch != null -> {
                flushParagraph()
                blocks += MdBlock.Bullet(parseInlines(bulletMatch.groupValues[1]))
            }
            numberedMatch != null -> {
                flushParagraph()
                blocks += MdBlock.Numbered(
                    numberedMatch.groupValues[1].toInt(),
                    parseInlines(numberedMatch.groupValues[2]),
                )
            }
            headingMatch != null -> {
                flushParagraph()
                blocks += MdBlock.Heading(parseInlines(headingMatch.groupValues[1]))
            }
            else -> {
                // A soft line break becomes one space, so "a\nb" joins to "a b" inside one
                // paragraph.
                if (paragraph.isNotEmpty()) paragraph += MdInline.Text(" ")
                paragraph += parseInlines(plain)
            }
        }
    }
    // This emits the final paragraph, which no blank line follows.
    flushParagraph()
    return blocks
}

/**
 * Parses inline emphasis. An unmatched marker stays literal, so malformed
 * input degrades to plain text.
 */
fun parseInlines(input: String): List<MdInline> {
    val out = mutableListOf<MdInline>()
    val buf = StringBuilder()

    fun flushText() {
        if (buf.isNotEmpty()) {
            out += MdInline.Text(buf.toString())
            buf.clear()
        }
    }

    var i = 0
    while (i < input.length) {
        when {
            input.startsWith("**", i) -> {
                val end = input.indexOf("**", i + 2)
                // Requiring end > i + 2 rejects empty "****", whose first star then stays literal.
                // The content is kept raw, so markers inside bold are not styled.
                if (end > i + 2) {
                    flushText()
                    out += MdInline.Bold(input.substring(i + 2, end))
                    i = end + 2
                } else {
                    buf.append(input[i])
                    i++
                }
            }
            input[i] == '`' -> {
                val end = input.indexOf('`', i + 1)
                if (end > i + 1) {
                    flushText()
                    out += MdInline.Code(input.substring(i + 1, end))
                    i = end + 1
                } else {
                    buf.append(input[i])
                    i++
                }
            }
            // A lone star only. For "**a*", the "**" branch finds no closer and keeps one star,
            // then this branch yields Italic("a"), giving Text("*"), Italic("a").
            input[i] == '*' && (i + 1 >= input.length || input[i + 1] != '*') -> {
                val end = input.indexOf('*', i + 1)
                // The closing star must also not start a "**", so in "*x**" the first star stays
                // literal.
                if (end > i + 1 && (end + 1 >= input.length || input[end + 1] != '*')) {
                    flushText()
                    out += MdInline.Italic(input.substring(i + 1, end))
                    i = end + 1
                } else {
                    buf.append(input[i])
                    i++
                }
            }
            else -> {
                buf.append(input[i])
                i++
            }
        }
    }
    flushText()
    return out
}

/**
 * Peels a wrapping ```` ``` ```` fence off [source]; a language tag on the
 * opening line is dropped with it.
 */
private fun unwrapFence(source: String): String {
    val trimmed = source.trim()
    // When there is no fence, the untrimmed original is returned and parseMarkdown does the
    // trimming.
    if (!trimmed.startsWith("```")) return source
    val firstBreak = trimmed.indexOf('\n')
    // A fence with no line break, such as "```x```", is left for the inline parser.
    if (firstBreak < 0) return source
    val body = trimmed.substring(firstBreak + 1)
    // "```md\n**Hi**\n```" gives "**Hi**\n", which is then parsed as Markdown. An opening fence
    // with no closing fence leaves the text unchanged.
    return if (body.trimEnd().endsWith("```")) body.trimEnd().removeSuffix("```") else source
}

/**
 * Renders [text] as light Markdown.
 */
@Composable
fun MarkdownBody(text: String) {
    val blocks = parseMarkdown(text)
    // Blocks are 8dp apart; lines within one paragraph are set by lineHeight alone.
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        for (block in blocks) {
            when (block) {
                is MdBlock.Paragraph -> BodyText(inlines(block.inlines))
                is MdBlock.Heading -> Text(
                    inlines(block.inlines),
                    color = ink,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                    lineHeight = 22.sp,
                )
                is MdBlock.Bullet -> MarkerRow("•", block.inlines)
                is MdBlock.Numbered -> MarkerRow("${block.number}.", block.inlines)
            }
        }
    }
}

@Composable
private fun MarkerRow(marker: String, parts: List<MdInline>) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // The fixed 22dp marker column makes wrapped item text line up under the first line of the
        // item.
        Text(
            marker,
            modifier = Modifier.width(22.dp),
            color = forest,
            fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold,
        )
        // weight(1f) gives the text all width left after the marker, so it wraps instead of
        // pushing past the row.
        BodyText(inlines(parts), modifier = Modifier.weight(1f))
    }
}

@Composable
private fun BodyText(text: AnnotatedString, modifier: Modifier = Modifier) {
    Text(
        text,
        modifier = modifier,
        color = ink,
        fontSize = 17.sp,
        lineHeight = 24.sp,
    )
}

/**
 * Styles do not nest, because each MdInline holds plain text; for example, bold becomes SemiBold
 * and code only switches to monospace.
 */
private fun inlines(parts: List<MdInline>) =
    buildAnnotatedString {
        for (part in parts) {
            when (part) {
                is MdInline.Text -> append(part.value)
                is MdInline.Bold -> withStyle(SpanStyle(fontWeight = FontWeight.SemiBold)) {
                    append(part.value)
                }
                is MdInline.Italic -> withStyle(SpanStyle(fontStyle = FontStyle.Italic)) {
                    append(part.value)
                }
                is MdInline.Code -> withStyle(SpanStyle(fontFamily = FontFamily.Monospace)) {
                    append(part.value)
                }
            }
        }
    }
