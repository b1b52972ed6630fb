package fi.evnomex

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Bottom bar: suggested-question chips above a rounded draft field with a send button.
 */
@Composable
fun Composer(store: EvnoMexStore) {
    val text = store.draft
    val gate = LocalEditorGate.current
    val hide = hideKeyboard()
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Bg)
            .drawBehind {
                // A 1-pixel divider across the top edge, drawn in pixels rather than dp.
                drawLine(
                    color = Line,
                    start = Offset(0f, 0f),
                    end = Offset(size.width, 0f),
                    strokeWidth = 1f,
                )
            }
            .dismissKeyboardOnTap()
            .padding(top = 10.dp, bottom = 8.dp),
    ) {
        // Suggested questions, shown on Insight and Coach while the draft is blank.
        if ((store.current == Screen.Insight || store.current == Screen.Coach) &&
            text.isBlank()
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .horizontalScroll(rememberScrollState())
                    .padding(horizontal = 20.dp)
                    .padding(bottom = 10.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Tints cycle by index; with 5 questions and 3 tints the chips get tints 0, 1, 2,
                // 0, 1.
                homeQuestions(store.language).forEachIndexed { i, q ->
                    QuestionChip(
                        text = q,
                        tint = QuestionTints[i % QuestionTints.size],
                        onClick = { store.ask(q) },
                    )
                }
            }
        }
        // Composer
        Row(
            modifier = Modifier
                .padding(horizontal = 20.dp)
                .fillMaxWidth()
                .heightIn(min = 48.dp)
                .clip(RoundedCornerShape(24.dp))
                .background(Card)
                .border(1.dp, Tertiary, RoundedCornerShape(24.dp))
                .padding(start = 18.dp, end = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Glyph(Icon.Chat, tint = Green, size = 20.dp)
            Spacer(Modifier.width(10.dp))
            // onValueChange keeps at most 280 characters, so longer pastes are silently truncated.
            BasicTextField(
                value = text,
                onValueChange = { store.draft = it.take(280) },
                modifier = Modifier
                    .weight(1f)
                    .padding(vertical = 12.dp)
                    .pointerInput(gate) {
                        // Keyed on gate, so the handler restarts when the gate changes;
                        // awaitEachGesture runs composerGesture once per touch sequence.
                        awaitEachGesture { composerGesture(gate) }
                    },
                textStyle = TextStyle(color = Ink, fontSize = 17.sp),
                decorationBox = { inner ->
                    Box {
                        // Placeholder shows only when the draft is empty; a whitespace-only draft
                        // hides it, yet still counts as blank for the chips and the send button.
                        if (text.isEmpty()) {
                            Text(
                                t("T_ask_about_your_money"),
                                color = Secondary,
                                fontSize = 17.sp,
                                fontWeight = FontWeight.Medium,
                            )
                        }
                        // inner() must always run or the editable text never renders; calling it
                        // after the placeholder draws it on top.
                        inner()
                    }
                },
            )
            Spacer(Modifier.width(8.dp))
            // Disabled while a question is in flight, so repeated taps cannot send duplicates.
            val enabled = text.isNotBlank() && !store.asking
            SendDot(
                enabled = enabled,
                modifier = Modifier.clip(CircleShape).clickable(enabled = enabled) {
                    hide()
                    store.ask(text)
                },
            )
        }
    }
}
