package fi.evnomex

import androidx.compose.runtime.Composable

private val HourPattern = Regex("[T :]([0-9]{2}):[0-9]{2}")

/**
 * Returns the "HH:mm" part of a timestamp, or null if none is found.
 */
fun clockTime(timestamp: String): String? =
    Regex("[T :]([0-9]{2}):([0-9]{2})").find(timestamp)?.let { "${it.groupValues[1]}:${it.groupValues[2]}" }

/**
 * When a transaction happened: on a weekend, a weekday evening, or a weekday during the day.
 */
fun timeBucket(row: SpendTxDto): TimeBucket {
    val parts = row.txDate.split("-").mapNotNull(String::toIntOrNull)
    val weekday = if (parts.size == 3) {
        // days since epoch of 1970-01-01 was a Thursday (index 3), so +3 shifts to Monday-based
        (daysSinceEpoch(parts[0], parts[1], parts[2]) + 3).mod(7)
    } else 0
    // Indexes 5 and 6 are Saturday and Sunday. A date without three numeric parts counts as
    // Monday, so it is never Weekend.
    if (weekday >= 5) return TimeBucket.Weekend

    val hour = HourPattern.find(row.txTimestamp)
        ?.groupValues
        ?.get(1)
        ?.toIntOrNull() ?: 12
    // Evening starts at 17:00 inclusive.
    return if (hour >= 17) TimeBucket.WeekdayEvening else TimeBucket.WeekdayDay
}

@Composable
private fun TimeBucket.label(): String = when (this) {
    TimeBucket.WeekdayEvening -> t("T_weekday_evening")
    TimeBucket.Weekend        -> t("T_weekend")
    TimeBucket.WeekdayDay     -> t("T_weekday_day")
}
