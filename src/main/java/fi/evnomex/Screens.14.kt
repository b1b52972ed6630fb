package fi.evnomex

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Draws one coach message as a user bubble, a composed answer card, or a coach bubble with its extras.
@Composable
private fun Bubble(
    message: CoachMessage,
    onAction: (Screen) -> Unit,
    onEdit: (String) -> Unit,
    onAsk: (String) -> Unit,
    safe: SafeToSpendDto? = null,
) {
    val own = message.role == "user"
    // An empty paragraph list falls back to the raw text. If both are empty and text is null, the
    // bubble has no body.
    val paragraphs = message.paragraphs.ifEmpty { listOfNotNull(message.text) }

    if (own) {
        Column(
            Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.End,
        ) {
            // Caps the bubble at 78% of the row, then wraps it to the end so short messages hug
            // the right edge.
            Column(
                Modifier
                    .fillMaxWidth(0.78f)
                    .wrapContentWidth(Alignment.End)
                    .clip(RoundedCornerShape(20.dp))
                    .background(green)
                    .padding(horizontal = 16.dp, vertical = 10.dp),
                horizontalAlignment = Alignment.Start
            ) {
                paragraphs.forEach { text ->
                    Text(text, color = Color.White, fontSize = 17.sp, lineHeight = 23.sp)
                }
            }
            // Edit is offered only when raw text exists. It sends that text back, not the
            // paragraphs, so a message built only from paragraphs cannot be edited.
            message.text?.let { typed ->
                Text(
                    t("T_edit"),
                    Modifier
                        .clickable { onEdit(typed) }
                        .padding(top = 8.dp, end = 4.dp, bottom = 4.dp),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold,
                    color = green
                )
            }
        }
        // Stops user messages from reaching the answer-card and coach paths below.
        return
    }

    // Messages carrying a home ask or a structured card are rendered as a composed answer.
    if (message.homeAsk != null || message.card != null) {
        // This path wins over refused, fact, chart and action, so none of those draw for such
        // messages.
        CoachAnswer(message, onAsk, { onAction(it) }, safe)
        return
    }

    Column(
        Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // A refusal adds a notice above the rest. The fact, paragraphs and chart still render.
        if (message.refused) {
            Text(
                message.limit ?: t("T_outside_what_i_answer"),
                fontSize = 13.sp,
                color = slip,
                fontWeight = FontWeight.SemiBold
            )
        }
        message.fact?.let { fact ->
            CardBox {
                Text(
                    fact.kicker,
                    fontSize = 13.sp,
                    color = secondary,
                    fontWeight = FontWeight.Medium
                )
                Text(
                    presentMoney(fact.figure),
                    fontSize = 30.sp,
                    color = ink,
                    fontWeight = FontWeight.Bold,
                    style = tabular
                )
                Text(fact.because, fontSize = 15.sp, color = ink, lineHeight = 21.sp)
            }
        }
        paragraphs.forEach { MarkdownBody(presentMoneyIn(it)) }
        message.chart?.let { chart ->
            CardBox {
                ChartBlock(chart)
            }
        }
        // The link shows only when both the label and the action are present.
        if (message.actionLabel != null && message.action != null) {
            Text(
                text = message.actionLabel,
                modifier = Modifier
                    .clickable { onAction(message.action) }
                    .padding(vertical = 6.dp),
                color = green,
                fontSize = 17.sp,
                fontWeight = FontWeight.SemiBold
            )
        }
        // The caption is shown only when no paragraph is one of the stock openings.
        if (paragraphs.none { it in CoastOpenings }) {
            Text(
                captionOf(message),
                fontSize = 13.sp,
                color = secondary,
                fontWeight = FontWeight.Medium
            )
        }
    }
}
