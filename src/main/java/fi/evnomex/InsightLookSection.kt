/*
 * Renders the "worth a look" section: a header that is always shown, then either a tappable card
 * for the given category or a note when there is nothing to show. The card's text joins the
 * category label with a bold phrase picked by a when over the change in cents and the prior month.
 */
package fi.evnomex

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Shows the category worth a look, compared with the prior month when both are known;
 *  tapping the card opens that category. */
@Composable
fun InsightLookSection(look: Look?, prior: SpendingDto?, store: EvnoMexStore) {
    // The header is drawn before the null check, so the empty state still shows the section title.
    SectionHead(t("T_worth_a_look"))
    if (look != null) {
        // Read once into a local so the null check in the when lets the later branches compare it
        // as a non-null number.
        val delta = look.deltaCents
        Row(
            modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(22.dp)).background(card)
                .clickable { store.push(Screen.Category(look.name)) }
                .padding(horizontal = 18.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            Glyph(Icon.Trend, EverydayBlue, 22.dp)
            Spacer(Modifier.width(12.dp))
            // The weight(1f) modifier makes the text take the width left between the two glyphs,
            // so long labels wrap instead of pushing the chevron out.
            Text(
                buildAnnotatedString {
                    append(categoryLabel(look.name) + ": ")
                    withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                        append(when {
                            // Both delta and prior are needed for the comparison phrases, so if
                            // either is missing only the current amount is shown.
                            delta == null || prior == null -> eur(look.nowCents)
                            delta > 0 -> t("T_more_than_month", eur(delta), monthName(prior.month, store.language))
                            // The delta is negated so the phrase carries a positive amount: -1250
                            // cents is shown as eur(1250) with the "less than" wording. A delta of
                            // exactly zero falls to the "same as" phrase.
                            delta < 0 -> t("T_less_than_month", eur(-delta), monthName(prior.month, store.language))
                            else -> t("T_same_as", monthName(prior.month, store.language))
                        })
                    }
                },
                Modifier.weight(1f), color = ink, fontSize = 17.sp, lineHeight = 23.sp,
            )
            Spacer(Modifier.width(12.dp))
            Glyph(Icon.ChevronRight, pace, 18.dp, 2.4f)
        }
    } else Note(t("T_none_here"))
}
