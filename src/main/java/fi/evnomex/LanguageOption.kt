/*
 * Shows one language's endonym, marking the store's current language with a trailing check and
 * semibold weight.
 */
package fi.evnomex

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

@Composable
fun LanguageOption(store: EvnoMexStore, lang: Lang) {
    Text(
        if (store.language == lang) "${lang.endonym}  ✓" else lang.endonym,
        color = ink,
        fontWeight = if (store.language == lang) FontWeight.SemiBold else FontWeight.Normal,
    )
}
