/*
 * Decides which result entries, maps read through ResultKeys, stay in a list, using one shared set
 * of boolean flag arrays, one per FilterType. filterEntries passes each entry through
 * matchesFilters, which checks each filter group that isFilterForMode allows for the current
 * SkySettings.viewMode and that has a flag set; a group with no flag set lets every entry through.
 * The flags can be stored as bitmasks through encodeFilters and restored through
 * setFiltersFromMask, which use the same bit order. Other helpers map step indexes to shutter or
 * percent values and back.
 */
package com.dorvodor.photographertools.common.list

import app.astro.AstroCalculator
import app.astro.DirectionSolver
import app.astro.ResultKeys
import app.dof.DepthOfFieldCalculator
import app.ephemeris2.CelestialEventTracker
import app.ephemeris2.EphemerisType
import app.ephemeris2.ResultTypeIds
import app.ephemeris2.SkyDataCache
import app.ephemeris2.SkySettings
import com.solriza.photo.entity.CameraLocation
import com.solriza.photo.entity.Landmark
import privaro.TimeUtils
import java.util.Calendar

/**
 * Holds the selected options of each list filter type and applies them to result entries.
 */
object ShootFilters {
    /**
     * Each constant reaches its flag array only through the explicit branches in filtersFor, not
     * through its ordinal.
     */
    enum class FilterType {
        Weekdays,
        Hours,
        MoonPhases,
        MoonPositions,
        MoonMwcGaps,
        SunMoonPhases,
        Status,
        Distance
    }
    /**
     * The array sizes fix the indexes matchesFilters reads. The references never change and only
     * their contents do, so an array taken from filtersFor stays live across resetFilters.
     */
    val weekdayFilters = BooleanArray(7)
    val hourFilters = BooleanArray(9)
    val moonPhaseFilters = BooleanArray(8)
    val sunMoonPhaseFilters = BooleanArray(10)
    val moonPositionFilters = BooleanArray(7)
    val moonMwcGapFilters = BooleanArray(4)
    val statusFilters = BooleanArray(4)
    val distanceFilters = BooleanArray(7)

    @JvmStatic
    fun resetFilters() {
        // Clears the arrays in place so that callers holding the arrays see the reset.
        weekdayFilters.fill(false)
        hourFilters.fill(false)
        moonPhaseFilters.fill(false)
        sunMoonPhaseFilters.fill(false)
        moonPositionFilters.fill(false)
        moonMwcGapFilters.fill(false)
        statusFilters.fill(false)
        distanceFilters.fill(false)
    }

    /**
     * An entry is rejected by the first active group it fails, and groups are checked in the order
     * below. A group whose needed value is missing from the entry lets the entry pass that group.
     */
    private fun matchesFilters(entry: Map<String, Any?>): Boolean {
        if (isFilterForMode(SkySettings.viewMode, FilterType.Weekdays) &&
            hasAnyEnabled(FilterType.Weekdays)) {
            val calendar = TimeUtils.newCalendar()
            calendar.timeInMillis = entry[ResultKeys.keys.timeKey()] as Long
            val dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)
            // DAY_OF_WEEK runs from 1 for Sunday to 7, so flag 0 is Sunday and flag 6 is Saturday.
            if (!filtersFor(FilterType.Weekdays)[dayOfWeek - 1]) {
                return false
            }
        }

        if (isFilterForMode(SkySettings.viewMode, FilterType.MoonPhases) &&
            hasAnyEnabled(FilterType.MoonPhases)) {
            val key = entry[ResultKeys.keys.directionKey()] as DirectionSolver?
            val filters = filtersFor(FilterType.MoonPhases)

            // In the two modes below, an hour angle of zero or less replaces the stored phase with
            // New, whatever that phase was.
            var trueKey = key
            // In these modes a non-positive value is treated as the New phase
            if (SkySettings.viewMode == EphemerisType.MilkyWaySeeker || SkySettings.viewMode == EphemerisType.TideSearch) {
                val ha = entry[ResultKeys.keys.hourAngleKey()] as Double?
                if (ha != null && ha.toFloat() <= 0f) {
                    trueKey = DirectionSolver.New
                }
            }

            // A null phase passes. Otherwise the phase ordinal indexes the eight-slot array.
            if (trueKey != null && !filters[trueKey.ordinal]) {
                return false
            }
        }

        if (isFilterForMode(SkySettings.viewMode, FilterType.SunMoonPhases) &&
            hasAnyEnabled(FilterType.SunMoonPhases)) {
            // Entries without a percent value skip this group entirely.
            if (entry.containsKey(ResultKeys.keys.percentKey())) {
                val percent = entry[ResultKeys.keys.percentKey()] as Int
                val moonPhase = entry[ResultKeys.keys.directionKey()] as DirectionSolver?
                val filters = filtersFor(FilterType.SunMoonPhases)
                val isDark = percent == 0 || percent == 1
                if (isDark && !filters[0]) {
                    return false
                }
                val isGray = percent == 2 || percent == 3
                // Percents 2 and 3 are rejected only when flag 1 is off and no phase flag from 2
                // to 9 is on. When a phase flag is on, the decision passes to the phase check
                // below.
                if (isGray && !hasEnabledInRangeFor(FilterType.SunMoonPhases, 2, 9) &&
                    !filters[1]) {
                    return false
                }
                // The phase flags start at index 2. For example, with percent 2, flag 1 off, flag
                // 5 on and a phase of ordinal 3, the entry passes both checks, because it needs
                // filters[5].
                if (moonPhase != null &&
                    hasEnabledInRangeFor(FilterType.SunMoonPhases, 2, 9) &&
                    !filters[2 + moonPhase.ordinal]) {
                    return false
                }
            }
        }

        if (isFilterForMode(SkySettings.viewMode, FilterType.Hours) &&
            hasEnabledInRangeFor(FilterType.Hours, 0, 6)) {
            val altitude = entry[ResultKeys.keys.altitudeKey()] as Double?
            if (altitude != null) {
                val filters = filtersFor(FilterType.Hours)
                // The altitude must satisfy the band test of at least one checked flag from 0 to
                // 6. The band tests belong to AstroCalculator.
                var selected = (filters[0] && AstroCalculator.calculator.matchesBand0(altitude)) ||
                    (filters[1] && AstroCalculator.calculator.matchesBand1(altitude)) ||
                    (filters[2] && AstroCalculator.calculator.matchesBand2(altitude)) ||
                    (filters[3] && AstroCalculator.calculator.matchesBand3(altitude)) ||
                    (filters[4] && AstroCalculator.calculator.matchesBand4(altitude)) ||
                    (filters[5] && AstroCalculator.calculator.matchesBand5(altitude)) ||
                    (filters[6] && AstroCalculator.calculator.matchesBand6(altitude))
                if (!selected) {
                    return false
                }
            }
        }

        // This is a separate check from the altitude bands, so an entry must pass both when flags
        // from both ranges are set.
        if (isFilterForMode(SkySettings.viewMode, FilterType.Hours) &&
            hasEnabledInRangeFor(FilterType.Hours, 7, 8)) {
            val filters = filtersFor(FilterType.Hours)
            val epoch = entry[ResultKeys.keys.timeKey()] as Long?
            if (epoch != null) {
                val calendar = TimeUtils.newCalendar()
                calendar.timeInMillis = epoch
                val hour = calendar.get(Calendar.HOUR_OF_DAY)
                // Hour 12 satisfies either flag, so with only one of flags 7 and 8 checked, noon
                // entries still pass.
                val selected = (filters[7] && hour >= 12) ||
                    (filters[8] && hour <= 12)
                if (!selected) {
                    return false
                }
            }
        }

        if (isFilterForMode(SkySettings.viewMode, FilterType.Status) &&
            hasEnabledInRangeFor(FilterType.Status, 0, 3)) {
            val landmark = entry[ResultKeys.keys.landmarkKey()] as Landmark?
            val camera = entry[ResultKeys.keys.locationKey()] as CameraLocation?
            val filters = filtersFor(FilterType.Status)
            // A missing landmark or camera counts as having no parseObject, so flags 1 and 3 match
            // it.
            val selected = (filters[0] && landmark?.parseObject != null) ||
                (filters[1] && landmark?.parseObject == null) ||
                (filters[2] && camera?.parseObject != null) ||
                (filters[3] && camera?.parseObject == null)
            if (!selected) {
                return false
            }
        }

        if (isFilterForMode(SkySettings.viewMode, FilterType.MoonPositions) &&
            hasAnyEnabled(FilterType.MoonPositions)) {
            val hourAngle = entry[ResultKeys.keys.hourAngleKey()] as Double?
            val azimuth = entry[ResultKeys.keys.azimuthKey()] as Double?
            if (hourAngle != null && azimuth != null) {
                val filters = filtersFor(FilterType.MoonPositions)
                // nearNorth holds when angleDifference places the azimuth less than 90 from the
                // value 90.
                val nearNorth = DepthOfFieldCalculator.angleDifference(azimuth, 90.0, true) < 90.0
                // Flags 0 to 2 and 3 to 5 split the same hour-angle bands by nearNorth, while flag
                // 6 ignores azimuth. For example, an hour angle of 8 that is not nearNorth matches
                // only flag 4, and an hour angle below -6 matches no flag.
                val selected = (filters[0] && hourAngle >= -6.0 && hourAngle <= 6.0 && nearNorth) ||
                    (filters[1] && hourAngle > 6.0 && hourAngle <= 12.0 && nearNorth) ||
                    (filters[2] && hourAngle > 12.0 && hourAngle <= 24.0 && nearNorth) ||
                    (filters[3] && hourAngle >= -6.0 && hourAngle <= 6.0 && !nearNorth) ||
                    (filters[4] && hourAngle > 6.0 && hourAngle <= 12.0 && !nearNorth) ||
                    (filters[5] && hourAngle > 12.0 && hourAngle <= 24.0 && !nearNorth) ||
                    (filters[6] && hourAngle >= 45.0)
                if (!selected) {
                    return false
                }
            }
        }

        if (isFilterForMode(SkySettings.viewMode, FilterType.MoonMwcGaps) &&
            hasAnyEnabled(FilterType.MoonMwcGaps)) {
            val hourAngle = entry[ResultKeys.keys.hourAngleKey()] as Double?
            val moonAzimuth = entry[ResultKeys.keys.azimuthKey()] as Double?
            if (hourAngle != null && moonAzimuth != null) {
                val filters = filtersFor(FilterType.MoonMwcGaps)
                val gap = DepthOfFieldCalculator.angularDistance(
                    moonAzimuth,
                    hourAngle,
                    SkyDataCache.locationCache.brightness,
                    SkyDataCache.locationCache.elevation
                )
                // The upper bounds are inclusive. A gap of exactly 24.0 falls in flag 1 and not
                // flag 2.
                val selected = (filters[0] && gap <= 12.0) ||
                    (filters[1] && gap > 12.0 && gap <= 24.0) ||
                    (filters[2] && gap > 24.0 && gap <= 48.0) ||
                    (filters[3] && gap > 48.0)
                // This group returns its result as the verdict, so a passing entry is accepted
                // without reaching the Distance check.
                return selected
            }
        }

        if (isFilterForMode(SkySettings.viewMode, FilterType.Distance) &&
            hasAnyEnabled(FilterType.Distance)) {
            val distance = entry[ResultKeys.keys.distanceKey()] as Double?
            if (distance != null) {
                val filters = filtersFor(FilterType.Distance)
                // The bands have inclusive upper bounds, so 2000.0 falls in flag 1 and 50000.0 in
                // flag 5.
                val selected = (filters[0] && distance <= 1000.0) ||
                    (filters[1] && distance > 1000.0 && distance <= 2000.0) ||
                    (filters[2] && distance > 2000.0 && distance <= 5000.0) ||
                    (filters[3] && distance > 5000.0 && distance <= 10000.0) ||
                    (filters[4] && distance > 10000.0 && distance <= 20000.0) ||
                    (filters[5] && distance > 20000.0 && distance <= 50000.0) ||
                    (filters[6] && distance > 50000.0)
                if (!selected) {
                    return false
                }
            }
        }
        return true
    }

    @JvmStatic
    fun <M : Map<String, Any?>> filterEntries(entries: List<M>?): List<M>? {
        if (entries == null) {
            return null
        }
        val filtered = mutableListOf<M>()
        for (index in entries.indices) {
            val entry = entries[index]
            if (matchesFilters(entry)) {
                filtered.add(entry)
            }
        }
        return filtered
    }

    // Packs the flags into a bitmask, index 0 being the lowest bit
    fun encodeFilters(filters: BooleanArray): Int {
        // Walking from the highest index down and shifting before each OR leaves index 0 in bit 0.
        // For example, [true, false, true] gives 5. Arrays longer than 32 flags would lose their
        // top flags, but the largest array here has ten.
        var value = 0
        var index = filters.size - 1
        while (index >= 0) {
            value = value shl 1
            if (filters[index]) {
                value = value or 1
            }
            index--
        }
        return value
    }

    fun encodeFilterType(type: FilterType?): Int {
        return encodeFilters(filtersFor(type))
    }

    /**
     * A null type yields an empty array. Then hasAnyEnabled returns false and the encoding is 0,
     * but hasEnabledInRangeFor would index past its end.
     */
    fun filtersFor(type: FilterType?): BooleanArray {
        when (type) {
            FilterType.Weekdays -> return weekdayFilters
            FilterType.Hours -> return hourFilters
            FilterType.MoonPhases -> return moonPhaseFilters
            FilterType.SunMoonPhases -> return sunMoonPhaseFilters
            FilterType.MoonPositions -> return moonPositionFilters
            FilterType.MoonMwcGaps -> return moonMwcGapFilters
            FilterType.Status -> return statusFilters
            FilterType.Distance -> return distanceFilters
            null -> {}
        }
        return BooleanArray(0)
    }

    /**
     * The autoIndex test runs before the fixed steps, so if autoIndex is 4, step 4 gives 0 instead
     * of 25. Steps outside 0 to 9 also give 0.
     */
    fun stepToShutterValue(step: Int, autoIndex: Int): Int {
        return when {
            step == 0 -> -1
            step == autoIndex -> 0
            step == 1 -> 1
            step == 2 -> 5
            step == 3 -> 10
            step == 4 -> 25
            step == 5 -> 50
            step == 6 -> 75
            step == 7 -> 100
            step == 8 -> 200
            step == 9 -> 400
            else -> 0
        }
    }

    fun shutterValueToStep(value: Int, autoIndex: Int): Int {
        // This mirrors stepToShutterValue: for example, 25 maps to step 4 and back to 25. An
        // unknown value maps to step 0, which turns back into -1 and not into the original value.
        when (value) {
            -1 -> return 0
            0 -> return autoIndex
            1 -> return 1
            5 -> return 2
            10 -> return 3
            25 -> return 4
            50 -> return 5
            75 -> return 6
            100 -> return 7
            200 -> return 8
            400 -> return 9
            else -> return 0
        }
    }

    /**
     * Only the listed percents have an index, and any other percent falls to 0. indexToDegrees
     * below maps these indexes back to the same numbers, so 33 goes to 3 and back to 33.
     */
    fun percentToIndex(percent: Int): Int {
        when (percent) {
            0 -> return 0
            10 -> return 1
            20 -> return 2
            33 -> return 3
            50 -> return 4
            75 -> return 5
            90 -> return 6
            else -> return 0
        }
    }

    fun indexToDegrees(index: Int?): Int {
        return when (index) {
            1 -> 10
            2 -> 20
            3 -> 33
            4 -> 50
            5 -> 75
            6 -> 90
            else -> 0
        }
    }

    fun hasAnyEnabled(type: FilterType?): Boolean {
        val filters = filtersFor(type)
        return filters.any { it }
    }

    /**
     * The start and end bounds are both inclusive and must lie inside the array, or indexing
     * throws.
     */
    fun hasEnabledInRangeFor(type: FilterType?, start: Int, end: Int): Boolean {
        val filters = filtersFor(type)
        for (index in start..end) {
            if (filters[index]) {
                return true
            }
        }
        return false
    }

    fun anyFilterSet(filters: BooleanArray): Boolean {
        return filters.any { it }
    }

    fun hasEnabledInRange(filters: BooleanArray, start: Int, end: Int): Boolean {
        for (index in start..end) {
            if (filters[index]) {
                return true
            }
        }
        return false
    }

    fun isFilterForMode(mode: EphemerisType, type: FilterType): Boolean {
        // In Finder mode, the bodyType of the tracked event decides the groups. Type 0 allows only
        // Weekdays, and type 1 allows Hours and Weekdays, plus MoonPhases when the event has no
        // solver. Any other bodyType falls through to false.
        if (mode == EphemerisType.Finder) {
            if (CelestialEventTracker.eventType.bodyType == 0) {
                return type == FilterType.Weekdays
            }
            if (CelestialEventTracker.eventType.bodyType == 1) {
                return type == FilterType.Hours || type == FilterType.Weekdays ||
                    (CelestialEventTracker.eventType.getSolver() == null && type == FilterType.MoonPhases)
            }
        } else if (mode == EphemerisType.MilkyWaySeeker) {
            return type == FilterType.Weekdays || type == FilterType.MoonPhases ||
                type == FilterType.MoonPositions || type == FilterType.MoonMwcGaps
        } else if (mode == EphemerisType.TideSearch) {
            return type == FilterType.Weekdays || type == FilterType.MoonPhases ||
                type == FilterType.Hours
        } else if (mode.ordinal == ResultTypeIds.modeId()) {
            return type == FilterType.Hours || type == FilterType.Weekdays ||
                type == FilterType.SunMoonPhases || type == FilterType.Status ||
                type == FilterType.Distance
        }
        return false
    }

    // Unpacks a bitmask into the flags, the lowest bit going to index 0
    fun setFiltersFromMask(filters: BooleanArray, mask: Int) {
        // Bits above the array size are ignored. For example, mask 5 on four flags gives true,
        // false, true, false.
        var remaining = mask
        for (index in filters.indices) {
            filters[index] = (remaining and 1) == 1
            remaining = remaining shr 1
        }
    }

    fun setFilterMask(type: FilterType?, mask: Int) {
        setFiltersFromMask(filtersFor(type), mask)
    }

    /** True when any box of the filter group is checked. */
    fun anySelected(filters: BooleanArray): Boolean = filters.any { it }
}
