/*
 * Supported languages, each with its code, short label and own-language name.
 */
package fi.evnomex

enum class Lang(val code: String, val short: String, val endonym: String) {
    Fi("fi", "FI", "Suomi"),
    En("en", "EN", "English"),
    Sv("sv", "SV", "Svenska");
}
