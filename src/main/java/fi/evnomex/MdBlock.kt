package fi.evnomex

/** Block-level markdown: headings, paragraphs, bullet items and numbered items. */
internal sealed interface MdBlock {
    data class Heading(val inlines: List<MdInline>) : MdBlock
    data class Paragraph(val inlines: List<MdInline>) : MdBlock
    data class Bullet(val inlines: List<MdInline>) : MdBlock
    /**
     * The number is stored per item, so nothing here ties it to the item's position in a list.
     */
    data class Numbered(val number: Int, val inlines: List<MdInline>) : MdBlock
}

/** Inline markdown: plain text, and the bold, italic and code spans that parseInlines finds. */
sealed interface MdInline {
    val value: String
    data class Text(override val value: String) : MdInline
    data class Bold(override val value: String) : MdInline
    data class Italic(override val value: String) : MdInline
    data class Code(override val value: String) : MdInline
}
