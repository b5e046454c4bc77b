/*
 * Supplies the date arithmetic behind the seasonal tag provider. Two builders turn either an
 * anchor with day offsets or an inclusive range into a SeasonalEvent with an exclusive end.
 * Weekday and Easter calculators anchor the moving holidays. collectTags ranks the events covering
 * a date and flattens their tags into one deduplicated, capped list.
 */
package com.vellefen.shared.design.utils.search

import java.time.DayOfWeek
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import java.time.temporal.TemporalAdjusters
import java.util.Locale
import kotlin.math.abs

// Event active from [before] days ahead of the anchor through [after] days past it.
internal fun eventAround(
    anchor: LocalDate,
    before: Int,
    after: Int,
    priority: Int,
    tags: List<String>,
): SeasonalEvent = SeasonalEvent(
    priority = priority,
    anchor = anchor,
    start = anchor.minusDays(before.toLong()),
    endExclusive = anchor.plusDays(after.toLong() + 1),
    tags = tags,
)

/**
 * Callers pass the last active day, and one day is added to match the exclusive end used by
 * eventAround; for example, 31 May becomes 1 Jun.
 */
internal fun inclusiveEvent(
    start: LocalDate,
    endInclusive: LocalDate,
    anchor: LocalDate,
    priority: Int,
    tags: List<String>,
): SeasonalEvent = SeasonalEvent(
    priority = priority,
    anchor = anchor,
    start = start,
    endExclusive = endInclusive.plusDays(1),
    tags = tags,
)

/**
 * dayOfWeekInMonth counts from the month's first such weekday, so nth 1 is the first occurrence;
 * the first Monday of September 2025 is 1 Sep.
 */
internal fun nthWeekday(year: Int, month: Int, dayOfWeek: DayOfWeek, nth: Int): LocalDate =
    LocalDate.of(year, month, 1).with(TemporalAdjusters.dayOfWeekInMonth(nth, dayOfWeek))

internal fun lastWeekday(year: Int, month: Int, dayOfWeek: DayOfWeek): LocalDate =
    LocalDate.of(year, month, 1).with(TemporalAdjusters.lastInMonth(dayOfWeek))

// Gregorian Easter Sunday (anonymous Gregorian algorithm).
internal fun easterDate(year: Int): LocalDate {
    // For 2024: goldenNumber is 10, epact 4, weekShift 5 and monthBonus 0, so the sum 123 gives
    // month 3 and day 31, Easter 31 Mar. That sum always lies between 107 and 149, so the month is
    // 3 or 4.
    val century = year / 100
    val goldenNumber = year % 19
    val centuryShift = century / 4
    val lunarShift = (century - (century + 8) / 25 + 1) / 3
    val epact = (19 * goldenNumber + century - centuryShift - lunarShift + 15) % 30
    val weekShift = (32 + 2 * (century % 4) + 2 * ((year % 100) / 4) - epact - (year % 100) % 4) % 7
    val monthBonus = (goldenNumber + 11 * epact + 22 * weekShift) / 451
    val easterMonth = (epact + weekShift - 7 * monthBonus + 114) / 31
    val easterDay = (epact + weekShift - 7 * monthBonus + 114) % 31 + 1
    return LocalDate.of(year, easterMonth, easterDay)
}

/**
 * Tags of the events active on [date], nearest anchor first and then by priority,
 * deduplicated case-insensitively, followed by [evergreenTags], capped at [limit].
 */
internal fun List<SeasonalEvent>.collectTags(
    date: LocalDate,
    limit: Int,
    evergreenTags: List<String>,
): List<String> {
    // seen holds trimmed, lower-cased keys while list keeps each tag as written, so "Party" and
    // "party" count once and the first spelling wins.
    val seen = linkedSetOf<String>()
    val list = mutableListOf<String>()

    fun appendUnique(source: List<String>) {
        for (tag in source) {
            val normalized = tag.trim().lowercase(Locale.ROOT)
            if (seen.add(normalized)) {
                list += tag
                // This return leaves appendUnique only, so the caller re-checks the size to stop
                // walking further events.
                if (list.size >= limit) return
            }
        }
    }

    // abs makes a date before the anchor and one after it equally near. Ties fall back to
    // ascending priority.
    filter { it.contains(date) }
        .sortedWith(
            compareBy<SeasonalEvent> { abs(ChronoUnit.DAYS.between(it.anchor, date)) }
                .thenBy { it.priority },
        )
        .forEach { event ->
            appendUnique(event.tags)
            if (list.size >= limit) return list.take(limit)
        }

    appendUnique(evergreenTags)
    // take matters for a limit of 0: one tag is added before the size check, and take(0) then
    // returns an empty list.
    return list.take(limit)
}
