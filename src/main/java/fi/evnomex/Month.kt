package fi.evnomex

/** The months the app can show, looked up by [code]. */
enum class Month(val label: String, val eyebrow: String, val code: String) {
    Oct("October", "October, by place", "oct"),
    Nov("1–13 Nov", "1–13 November, every payment", "nov");

    /**
     * Throws NoSuchElementException when no month has this code.
     */
    companion object { fun fromCode(code: String): Month = entries.first { it.code == code } }
}
