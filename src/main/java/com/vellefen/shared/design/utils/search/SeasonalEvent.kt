/*
 * Describes a dated event window with a priority, an anchor day and tags.
 */
package com.vellefen.shared.design.utils.search

import java.time.LocalDate

internal data class SeasonalEvent(
    val priority: Int,
    val anchor: LocalDate,
    val start: LocalDate,
    val endExclusive: LocalDate,
    val tags: List<String>
) {
    /**
     * True from start inclusive up to endExclusive, which itself is excluded.
     */
    fun contains(date: LocalDate) = !date.isBefore(start) && date.isBefore(endExclusive)
}
