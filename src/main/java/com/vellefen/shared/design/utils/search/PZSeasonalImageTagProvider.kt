/*
 * Produces image search tags suited to a date by mixing tags from seasonal holidays and sports
 * tournaments with a fixed set of everyday subjects. tags() builds the event calendar for the year
 * before the date, the year of the date and the year after. It then passes those events, the date,
 * the limit and evergreenTags to collectTags, whose result it returns. seasonalEvents() rebuilds
 * its tag lists and events on every call, and the object keeps no mutable state between calls.
 */
package com.vellefen.shared.design.utils.search

import java.time.DayOfWeek
import java.time.LocalDate

object PZSeasonalImageTagProvider {
    /**
     * These are twenty subjects not tied to any season, the same count as the default limit of
     * tags(). They are passed to collectTags on every call.
     */
    private val evergreenTags = listOf(
        "background",
        "abstract",
        "nature",
        "people",
        "family",
        "animals",
        "pets",
        "food",
        "travel",
        "beach",
        "city",
        "business",
        "technology",
        "fitness",
        "patterns",
        "flowers",
        "wallpaper",
        "textures",
        "art",
        "sports",
    )

    /**
     * The default date is today in the system default time zone, so the result depends on the
     * device clock and zone. The limit is forwarded to collectTags without being checked here.
     */
    fun tags(date: LocalDate = LocalDate.now(), limit: Int = 20): List<String> {
        // Neighbouring years are included so events spanning a year boundary are found.
        val candidateYears = (date.year - 1)..(date.year + 1)
        // For 2026-01-03 the range is 2025..2027, so the 2025 winter-holiday event, which runs to
        // January 6, 2026, is among the candidates.
        val events = candidateYears.flatMap(::seasonalEvents)
        return events.collectTags(date = date, limit = limit, evergreenTags = evergreenTags)
    }

    /**
     * Returns one year's events: any tournament events first, then the holidays in calendar order,
     * ending with the winter holiday. Most holidays come from eventAround with a single anchor
     * date. Spans come from inclusiveEvent, which is given two dates plus a third that lies
     * between them in every call here.
     */
    private fun seasonalEvents(year: Int): List<SeasonalEvent> {
        val winterHolidayTags = listOf(
            "christmas",
            "holiday",
            "winter",
            "snow",
            "new year",
            "festive",
            "gifts",
            "santa",
            "tree",
            "lights",
            "hanukkah",
            "cozy",
            "family",
            "celebration",
        )
        val mlkTags = listOf(
            "mlk day",
            "martin luther king",
            "civil rights",
            "equality",
            "justice",
            "freedom",
            "peace",
        )
        val valentinesTags = listOf(
            "valentine",
            "love",
            "hearts",
            "romance",
            "couple",
            "roses",
            "flowers",
            "chocolate",
            "wedding",
            "date night",
        )
        val superBowlTags = listOf(
            "super bowl",
            "football",
            "game day",
            "tailgate",
            "touchdown",
            "stadium",
            "fans",
            "party",
            "nachos",
            "wings",
        )
        val stPatricksTags = listOf(
            "st patrick's day",
            "shamrock",
            "green",
            "irish",
            "luck",
            "leprechaun",
            "clover",
            "parade",
        )
        val easterTags = listOf(
            "easter",
            "spring",
            "bunny",
            "eggs",
            "pastel",
            "flowers",
            "chicks",
            "church",
            "basket",
            "springtime",
        )
        val mothersDayTags = listOf(
            "mother's day",
            "mom",
            "family",
            "flowers",
            "brunch",
            "card",
            "love",
            "gift",
        )
        val graduationTags = listOf(
            "graduation",
            "prom",
            "class of",
            "cap and gown",
            "diploma",
            "graduates",
            "celebration",
            "school",
            "college",
        )
        val memorialDayTags = listOf(
            "memorial day",
            "summer",
            "bbq",
            "grill",
            "patriotic",
            "beach",
            "pool",
            "flags",
            "weekend",
        )
        val fathersDayTags = listOf(
            "father's day",
            "dad",
            "family",
            "gift",
            "tie",
            "tools",
            "grill",
            "love",
        )
        val independenceDayTags = listOf(
            "4th of july",
            "independence day",
            "fireworks",
            "patriotic",
            "usa",
            "flags",
            "bbq",
            "parade",
            "red white blue",
            "summer",
        )
        val backToSchoolTags = listOf(
            "back to school",
            "school",
            "students",
            "classroom",
            "teacher",
            "notebook",
            "books",
            "education",
            "college",
            "supplies",
        )
        val laborDayTags = listOf(
            "labor day",
            "end of summer",
            "bbq",
            "weekend",
            "travel",
            "sale",
            "beach",
            "camping",
        )
        val halloweenTags = listOf(
            "halloween",
            "spooky",
            "pumpkin",
            "costume",
            "ghost",
            "witch",
            "trick or treat",
            "haunted",
            "fall",
        )
        val thanksgivingTags = listOf(
            "thanksgiving",
            "turkey",
            "autumn",
            "fall",
            "family dinner",
            "gratitude",
            "pumpkin pie",
            "harvest",
            "friendsgiving",
        )

        val olympicsWinterTags = listOf(
            "olympics",
            "winter olympics",
            "team usa",
            "athletes",
            "medals",
            "sports",
            "skiing",
            "snowboarding",
            "ice skating",
            "opening ceremony",
        )
        val olympicsSummerTags = listOf(
            "olympics",
            "summer olympics",
            "team usa",
            "athletes",
            "medals",
            "sports",
            "gymnastics",
            "swimming",
            "track and field",
            "opening ceremony",
        )
        val worldCupTags = listOf(
            "world cup",
            "soccer",
            "football",
            "stadium",
            "fans",
            "goal",
            "national team",
            "trophy",
            "fifa",
        )
        // Tournament years are listed explicitly, and any other year gets no tournament event.
        // 2026, 2030 and 2034 are in both the winter-games set and the men's World Cup set, so
        // those years get both events.
        val olympicsWinterYears = setOf(2026, 2030, 2034)
        val olympicsSummerYears = setOf(2028, 2032)
        val mensWorldCupYears = setOf(2026, 2030, 2034)
        val womensWorldCupYears = setOf(2027, 2031)

        return buildList {
            // The winter and summer sets share no year, so at most one games event is added. The
            // same holds for the two World Cup sets below.
            if (year in olympicsWinterYears) {
                add(
                    inclusiveEvent(
                        LocalDate.of(year, 2, 1),
                        LocalDate.of(year, 2, 28),
                        LocalDate.of(year, 2, 15),
                        10,
                        olympicsWinterTags,
                    ),
                )
            } else if (year in olympicsSummerYears) {
                add(
                    inclusiveEvent(
                        LocalDate.of(year, 7, 1),
                        LocalDate.of(year, 8, 15),
                        LocalDate.of(year, 7, 25),
                        10,
                        olympicsSummerTags,
                    ),
                )
            }

            if (year in mensWorldCupYears) {
                add(
                    inclusiveEvent(
                        LocalDate.of(year, 6, 1),
                        LocalDate.of(year, 7, 31),
                        LocalDate.of(year, 7, 1),
                        11,
                        worldCupTags,
                    ),
                )
            } else if (year in womensWorldCupYears) {
                // The women's tournament uses a later window, July 1 to August 15, than the men's
                // window of June 1 to July 31, but it uses the same tags.
                add(
                    inclusiveEvent(
                        LocalDate.of(year, 7, 1),
                        LocalDate.of(year, 8, 15),
                        LocalDate.of(year, 7, 20),
                        11,
                        worldCupTags,
                    ),
                )
            }

            // Anchors are either fixed month-day dates or dates from nthWeekday, lastWeekday and
            // easterDate, so the computed anchors move from year to year. The other numbers are
            // passed to eventAround as written.
            add(eventAround(nthWeekday(year, 1, DayOfWeek.MONDAY, 3), 7, 1, 20, mlkTags))
            add(eventAround(LocalDate.of(year, 2, 14), 13, 2, 30, valentinesTags))
            add(eventAround(nthWeekday(year, 2, DayOfWeek.SUNDAY, 2), 14, 1, 31, superBowlTags))
            add(eventAround(LocalDate.of(year, 3, 17), 14, 2, 40, stPatricksTags))
            add(eventAround(easterDate(year), 21, 7, 50, easterTags))
            add(eventAround(nthWeekday(year, 5, DayOfWeek.SUNDAY, 2), 14, 3, 60, mothersDayTags))
            // Graduation spans May 15 to June 20. The middle date is May 15 plus 17 days, which is
            // June 1.
            add(
                inclusiveEvent(
                    LocalDate.of(year, 5, 15),
                    LocalDate.of(year, 6, 20),
                    LocalDate.of(year, 5, 15).plusDays(17),
                    65,
                    graduationTags,
                ),
            )
            add(eventAround(lastWeekday(year, 5, DayOfWeek.MONDAY), 7, 2, 70, memorialDayTags))
            add(eventAround(nthWeekday(year, 6, DayOfWeek.SUNDAY, 3), 14, 3, 80, fathersDayTags))
            add(eventAround(LocalDate.of(year, 7, 4), 9, 2, 90, independenceDayTags))
            // Back-to-school spans August 1 to September 10. August 1 plus 19 days gives August
            // 20.
            add(
                inclusiveEvent(
                    LocalDate.of(year, 8, 1),
                    LocalDate.of(year, 9, 10),
                    LocalDate.of(year, 8, 1).plusDays(19),
                    100,
                    backToSchoolTags,
                ),
            )
            add(eventAround(nthWeekday(year, 9, DayOfWeek.MONDAY, 1), 10, 1, 110, laborDayTags))
            add(eventAround(LocalDate.of(year, 10, 31), 30, 2, 120, halloweenTags))
            add(eventAround(nthWeekday(year, 11, DayOfWeek.THURSDAY, 4), 14, 4, 130, thanksgivingTags))
            // The winter holiday is built directly with SeasonalEvent, using December 25, December
            // 1 (24 days before) and January 6 of the following year (12 days after). Because it
            // crosses into January, tags() also loads the previous year's events.
            add(
                SeasonalEvent(
                    140,
                    LocalDate.of(year, 12, 25),
                    LocalDate.of(year, 12, 25).minusDays(24),
                    LocalDate.of(year, 12, 25).plusDays(12),
                    winterHolidayTags,
                ),
            )
        }
    }
}
