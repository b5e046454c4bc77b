/*
 * Builds a date-dependent list of sticker search tags. For the requested date, seasonalEvents
 * creates events for the year before, the same year and the year after. Each event is a date span
 * with an anchor day, a priority and a tag list, made through the shared eventAround and
 * inclusiveEvent builders, or through monthEvent. collectTags then keeps the events covering the
 * date, orders them by distance to their anchor and then by priority, and fills any remaining
 * slots with evergreenTags. The object holds only fixed lists, so tags needs no particular order
 * of calls.
 */
package com.vellefen.shared.design.utils.search

import java.time.DayOfWeek
import java.time.LocalDate
import java.time.temporal.TemporalAdjusters

/**
 * Generates sticker-search tags by date using seasons, awareness months
 * and holidays, padded with evergreen tags.
 */
object PZSeasonalStickerTagProvider {

    /**
     * Padding used after all active events' tags. It has 20 entries, matching the default limit.
     * An entry already produced by an event, such as "flowers" during spring, is skipped by the
     * case-insensitive deduplication in collectTags.
     */
    private val evergreenTags = listOf(
        "neon", "shapes", "cute", "emoji", "aesthetic",
        "retro", "kawaii", "minimal", "gradient", "glitter",
        "hearts", "flowers", "animals", "food", "travel",
        "sports", "party", "text", "frame", "background",
    )

    /**
     * These lists feed the four season events, which get priorities 900 to 903, the largest
     * numbers in seasonalEvents. A season therefore comes after any other active event whose
     * anchor is equally far from the date.
     */
    private val winterSeasonTags = listOf("winter", "cozy", "snow", "snowflake", "warm drinks", "holiday lights")
    private val springSeasonTags = listOf("spring", "flowers", "pastel", "rainbow", "bloom", "garden")
    private val summerSeasonTags = listOf("summer", "sunshine", "beach", "vacation", "tropical", "pool party")
    private val fallSeasonTags = listOf("fall", "autumn", "leaves", "pumpkin", "harvest", "cozy")

    /**
     * Several lists share entries such as "party", "usa" or "celebration". A shared entry appears
     * only once per result, taken from the first event in sort order that carries it.
     */
    private val newYearTags = listOf("new year", "new years eve", "confetti", "fireworks", "party", "sparkle")
    private val mlkDayTags = listOf("mlk day", "civil rights", "equality", "justice", "freedom", "peace")
    private val valentinesTags = listOf("valentine", "love", "hearts", "romance", "roses", "chocolate")
    private val presidentsDayTags = listOf("presidents day", "usa", "flags", "patriotic", "stars and stripes", "history")
    private val blackHistoryMonthTags = listOf("black history month", "black excellence", "heritage", "culture", "community", "empowerment")
    private val womensHistoryMonthTags = listOf("womens history month", "women empowerment", "girl power", "equality", "inspiring women", "celebration")
    private val stPatricksTags = listOf("st patricks day", "shamrock", "green", "irish", "luck", "parade")
    private val easterTags = listOf("easter", "spring", "bunny", "eggs", "pastel", "basket")
    private val earthDayTags = listOf("earth day", "eco", "nature", "recycle", "planet", "green")
    private val arabAmericanHeritageMonthTags = listOf("arab american heritage month", "arab culture", "heritage", "community", "celebration", "tradition")
    private val aapiHeritageMonthTags = listOf("aapi heritage month", "asian culture", "pacific islander", "heritage", "community", "celebration")
    private val mothersDayTags = listOf("mothers day", "mom", "flowers", "gift", "card", "love")
    private val memorialDayTags = listOf("memorial day", "patriotic", "usa", "flags", "bbq", "weekend")
    private val prideMonthTags = listOf("pride month", "lgbtq pride", "rainbow", "love is love", "inclusive", "celebration")
    private val juneteenthTags = listOf("juneteenth", "freedom day", "black culture", "celebration", "community", "unity")
    private val fathersDayTags = listOf("fathers day", "dad", "gift", "family", "tools", "grill")
    private val independenceDayTags = listOf("4th of july", "independence day", "fireworks", "patriotic", "usa", "red white and blue")
    private val backToSchoolTags = listOf("back to school", "school", "students", "classroom", "teacher", "supplies")
    private val laborDayTags = listOf("labor day", "end of summer", "bbq", "weekend", "travel", "sale")
    private val hispanicHeritageMonthTags = listOf("hispanic heritage month", "latino culture", "latina culture", "heritage", "community", "celebration")
    private val indigenousPeoplesDayTags = listOf("indigenous peoples day", "native culture", "heritage", "community", "honor", "tradition")
    private val halloweenTags = listOf("halloween", "spooky", "pumpkin", "ghost", "witch", "costume")
    private val veteransDayTags = listOf("veterans day", "military", "usa", "honor", "patriotic", "service")
    private val nativeAmericanHeritageMonthTags = listOf("native american heritage month", "native culture", "indigenous art", "heritage", "community", "tradition")
    private val thanksgivingTags = listOf("thanksgiving", "turkey", "fall", "gratitude", "family dinner", "pumpkin pie")
    /**
     * This list is used by both the 1 Dec to 5 Jan holiday period and the Christmas window.
     * Because both carry identical tags, whichever sorts second adds nothing new.
     */
    private val winterHolidayTags = listOf("christmas", "hanukkah", "kwanzaa", "holiday", "winter", "gifts", "santa", "lights")

    /**
     * Returns up to [limit] tags for [date]. Events of the neighbouring years are
     * included so periods crossing a year boundary are matched.
     */
    fun tags(date: LocalDate = LocalDate.now(), limit: Int = 20): List<String> {
        // Three years are needed because spans cross year boundaries. For 25 Dec 2025, the 2026
        // New Year window starts on 20 Dec 2025 and the 2026 winter season starts on 1 Dec 2025.
        // For 3 Jan 2025, the 2024 holiday period still runs until 5 Jan.
        val events = buildList {
            listOf(date.year - 1, date.year, date.year + 1).forEach { year ->
                addAll(seasonalEvents(year))
            }
        }
        // For 20 Oct 2025, the fall season (anchor 15 Oct, 5 days away) ranks ahead of Halloween
        // (anchor 31 Oct, 11 days away) despite its larger priority number. The result starts
        // fall, autumn, leaves, pumpkin, harvest, cozy, halloween, spooky, ghost, witch, costume,
        // skipping Halloween's repeated "pumpkin". Evergreen tags then fill it up to the limit.
        return events.collectTags(date, limit, evergreenTags)
    }

    // Whole calendar month, anchored on the 15th.
    private fun monthEvent(year: Int, month: Int, priority: Int, tags: List<String>): SeasonalEvent {
        val start = LocalDate.of(year, month, 1)
        val end = start.with(TemporalAdjusters.lastDayOfMonth())
        // minOf caps the anchor day at the month's length. Every month has at least 28 days, so
        // the anchor is the 15th; February 2024, for example, spans 1 to 29 Feb with its anchor on
        // 15 Feb.
        val anchor = LocalDate.of(year, month, minOf(15, end.dayOfMonth))
        return inclusiveEvent(start, end, anchor, priority, tags)
    }

    /**
     * This list is built once per year argument. Priority numbers only order events whose anchors
     * are equally far from the date, with the lower number first.
     */
    private fun seasonalEvents(year: Int): List<SeasonalEvent> = buildList {
        // Seasons by whole months (winter runs from December of the previous year)
        add(inclusiveEvent(LocalDate.of(year - 1, 12, 1), LocalDate.of(year, 2, 1).withDayOfMonth(LocalDate.of(year, 2, 1).lengthOfMonth()), LocalDate.of(year, 1, 15), 900, winterSeasonTags))
        add(inclusiveEvent(LocalDate.of(year, 3, 1), LocalDate.of(year, 5, 31), LocalDate.of(year, 4, 15), 901, springSeasonTags))
        add(inclusiveEvent(LocalDate.of(year, 6, 1), LocalDate.of(year, 8, 31), LocalDate.of(year, 7, 15), 902, summerSeasonTags))
        add(inclusiveEvent(LocalDate.of(year, 9, 1), LocalDate.of(year, 11, 30), LocalDate.of(year, 10, 15), 903, fallSeasonTags))

        // Awareness months and other multi-week periods
        add(monthEvent(year, 2, 40, blackHistoryMonthTags))
        add(monthEvent(year, 3, 45, womensHistoryMonthTags))
        add(monthEvent(year, 4, 70, arabAmericanHeritageMonthTags))
        add(monthEvent(year, 5, 80, aapiHeritageMonthTags))
        add(monthEvent(year, 6, 100, prideMonthTags))
        add(monthEvent(year, 11, 175, nativeAmericanHeritageMonthTags))
        // This period crosses months, running 15 Sep through 15 Oct inclusive with its anchor
        // mid-way on 30 Sep.
        add(inclusiveEvent(LocalDate.of(year, 9, 15), LocalDate.of(year, 10, 15), LocalDate.of(year, 9, 30), 150, hispanicHeritageMonthTags))
        // This span runs from 1 Dec into 5 Jan of the following year, which is why early-January
        // dates need the previous year's events.
        add(inclusiveEvent(LocalDate.of(year, 12, 1), LocalDate.of(year + 1, 1, 5), LocalDate.of(year, 12, 25), 190, winterHolidayTags))
        add(inclusiveEvent(LocalDate.of(year, 8, 1), LocalDate.of(year, 9, 15), LocalDate.of(year, 8, 24), 130, backToSchoolTags))

        // Holidays, each active for a window around its date
        add(eventAround(LocalDate.of(year, 1, 1), before = 12, after = 5, priority = 10, tags = newYearTags))
        // Moving holidays take their anchor from nthWeekday or lastWeekday. The third Monday of
        // January 2025 is 20 Jan, which gives a window of 10 to 21 Jan.
        add(eventAround(nthWeekday(year, 1, DayOfWeek.MONDAY, 3), before = 10, after = 1, priority = 20, tags = mlkDayTags))
        add(eventAround(LocalDate.of(year, 2, 14), before = 21, after = 2, priority = 30, tags = valentinesTags))
        add(eventAround(nthWeekday(year, 2, DayOfWeek.MONDAY, 3), before = 10, after = 1, priority = 35, tags = presidentsDayTags))
        add(eventAround(LocalDate.of(year, 3, 17), before = 14, after = 2, priority = 50, tags = stPatricksTags))
        // Easter falls in March or April, so its 21-day lead-in can start in early March. For
        // 2024, Easter is 31 Mar and the window runs from 10 Mar to 7 Apr.
        add(eventAround(easterDate(year), before = 21, after = 7, priority = 60, tags = easterTags))
        add(eventAround(LocalDate.of(year, 4, 22), before = 10, after = 3, priority = 65, tags = earthDayTags))
        add(eventAround(nthWeekday(year, 5, DayOfWeek.SUNDAY, 2), before = 14, after = 3, priority = 90, tags = mothersDayTags))
        // The last Monday of May 2025 is 26 May, so this window is active from 19 to 28 May.
        add(eventAround(lastWeekday(year, 5, DayOfWeek.MONDAY), before = 7, after = 2, priority = 95, tags = memorialDayTags))
        add(eventAround(LocalDate.of(year, 6, 19), before = 10, after = 2, priority = 105, tags = juneteenthTags))
        add(eventAround(nthWeekday(year, 6, DayOfWeek.SUNDAY, 3), before = 14, after = 3, priority = 110, tags = fathersDayTags))
        add(eventAround(LocalDate.of(year, 7, 4), before = 14, after = 2, priority = 120, tags = independenceDayTags))
        add(eventAround(nthWeekday(year, 9, DayOfWeek.MONDAY, 1), before = 10, after = 1, priority = 140, tags = laborDayTags))
        add(eventAround(nthWeekday(year, 10, DayOfWeek.MONDAY, 2), before = 7, after = 1, priority = 155, tags = indigenousPeoplesDayTags))
        // The 30-day lead-in starts Halloween's window on 1 Oct.
        add(eventAround(LocalDate.of(year, 10, 31), before = 30, after = 2, priority = 160, tags = halloweenTags))
        add(eventAround(LocalDate.of(year, 11, 11), before = 7, after = 1, priority = 170, tags = veteransDayTags))
        // The fourth Thursday of November 2025 is 27 Nov, so the window runs from 13 Nov through 1
        // Dec.
        add(eventAround(nthWeekday(year, 11, DayOfWeek.THURSDAY, 4), before = 14, after = 4, priority = 180, tags = thanksgivingTags))
        // This window runs from 1 Dec through 1 Jan and shares its 25 Dec anchor and tags with the
        // priority-190 period. When both are active they are equally distant, so that period sorts
        // first and this one adds no tags.
        add(eventAround(LocalDate.of(year, 12, 25), before = 24, after = 7, priority = 191, tags = winterHolidayTags))
    }
}
