/*
 * Three fixed buckets that sort a time of day and week.
 */
package fi.evnomex

enum class TimeBucket {
    WeekdayEvening,
    Weekend,
    WeekdayDay
}
