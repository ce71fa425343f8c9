/*
 * Holds shared filter state for a list of eclipse result maps and decides which maps pass it.
 * matches reads the type mode and the altitude flags, and filterList runs it over a whole list.
 * getCount, setValue and getFlags give each FilterType one integer or flag-array view, with Year
 * and MoreYear both backed by EclipseCache.year. Because the state lives in an object, every
 * caller sees the same settings until resetFilters or setValue changes them.
 */
package com.dorvodor.photographertools.common.list

import app.astro.ResultKeys
import app.ephemeris2.EclipseCache
import app.ephemeris2.EphemerisType
import app.ephemeris2.SkySettings
import com.solriza.ephemeris.shared.eclipse.LunarEclipseType
import com.solriza.ephemeris.shared.eclipse.SolarEclipseType

@Suppress("unused")
object EclipseFilter {
    /**
     * Keys used by getCount, setValue, getFlags and isFilterApplicable; Year and MoreYear differ
     * only in which one isFilterApplicable accepts.
     */
    enum class FilterType {
        Year, MoreYear, Type, Visible
    }

    /**
     * Chooses whether MoreYear or Year counts as applicable; resetFilters leaves it unchanged.
     */
    var moreYear: Boolean = false

    @JvmStatic
    fun resetFilters() {
        EclipseCache.year = 2001
        eclipseMode = 0
        altitudeFlags.fill(false)
    }

    /**
     * The item must carry an Int kind, an Int type and a Double altitude under the ResultKeys keys
     * whenever the matching filter is active, because the casts throw otherwise.
     */
    fun matches(item: Map<String, Any>): Boolean {
        if (isFilterApplicable(SkySettings.viewMode, FilterType.Type) && eclipseMode != 0) {
            // Mode 1 keeps only kind 0, and mode 2 only kind 1; the solar and lunar checks below
            // show that kind 0 is solar and kind 1 is lunar.
            val eclipseKind = item[ResultKeys.eclipseKindKey()] as Int
            if (eclipseMode == 1 && eclipseKind != 0) return false
            if (eclipseMode == 2 && eclipseKind != 1) return false
            val eclipseType = item[ResultKeys.eclipseTypeKey()] as Int
            // Mode 3 keeps solar TOTAL or HYBRID, mode 4 solar ANGULAR or HYBRID, and mode 5 lunar
            // TOTAL. A hybrid solar eclipse therefore passes both 3 and 4, and any mode above 5
            // filters nothing.
            if (eclipseMode == 3 && (eclipseKind != 0 || (eclipseType != SolarEclipseType.TOTAL.ordinal && eclipseType != SolarEclipseType.HYBRID.ordinal))) return false
            if (eclipseMode == 4 && (eclipseKind != 0 || (eclipseType != SolarEclipseType.ANGULAR.ordinal && eclipseType != SolarEclipseType.HYBRID.ordinal))) return false
            if (eclipseMode == 5 && (eclipseKind != 1 || eclipseType != LunarEclipseType.TOTAL.ordinal)) return false
        }

        // With both flags false this block is skipped, so everything passes; with both true,
        // everything passes too.
        if (isFilterApplicable(SkySettings.viewMode, FilterType.Visible) && hasAnyFlag(FilterType.Visible)) {
            val altitude = item[ResultKeys.altitudeKey()] as Double
            // Flag 0 admits non-negative altitudes, flag 1 the rest
            if (!altitudeFlags[0] && altitude >= 0) return false
            // Written as a negation so that a NaN altitude counts as "the rest": with only flag 1
            // set, NaN and -3.0 pass while 0.0 is rejected.
            if (!altitudeFlags[1] && !(altitude >= 0)) return false
        }

        return true
    }

    /**
     * 0 disables the type filter; 1 to 5 select the cases checked in matches.
     */
    var eclipseMode: Int = 0
    /**
     * Only the setter is private: callers, and getFlags' returned reference, can still change the
     * two elements in place.
     */
    var altitudeFlags = BooleanArray(2)
        private set

    /**
     * Returns a new list in input order and leaves the input untouched; null gives null and an
     * empty list gives an empty list.
     */
    fun filterList(input: List<Map<String, Any>>?): List<Map<String, Any>>? {
        if (input == null) return null

        val result = ArrayList<Map<String, Any>>()
        for (i in input.indices) {
            val item = input[i]
            if (matches(item)) {
                result.add(item)
            }
        }

        return result
    }

    /**
     * Null or unknown types give 0. For Visible, the two flags are folded into one int by
     * ShootFilters so that setValue can take the same form back.
     */
    fun getCount(filterType: FilterType?): Int {
        return when (filterType) {
            FilterType.Year -> EclipseCache.year
            FilterType.MoreYear -> EclipseCache.year
            FilterType.Visible -> ShootFilters.encodeFilters(altitudeFlags)
            FilterType.Type -> eclipseMode
            else -> 0
        }
    }

    /**
     * For Visible this returns the live array, so writing to it changes the filter; any other type
     * gets a fresh empty array, which makes hasAnyFlag false.
     */
    fun getFlags(filterType: FilterType?): BooleanArray {
        return if (filterType == FilterType.Visible) {
            altitudeFlags
        } else {
            BooleanArray(0)
        }
    }

    fun hasAnyFlag(filterType: FilterType?): Boolean {
        for (flag in getFlags(filterType)) {
            if (flag) return true
        }
        return false
    }

    /**
     * The result depends only on moreYear and filterType: Type and Visible are always applicable,
     * and exactly one of Year or MoreYear is.
     */
    fun isFilterApplicable(ephemerisType: EphemerisType?, filterType: FilterType): Boolean {
        if (moreYear)
            return filterType == FilterType.MoreYear || filterType == FilterType.Type || filterType == FilterType.Visible
        else
            return filterType == FilterType.Year || filterType == FilterType.Type || filterType == FilterType.Visible

    }

    /**
     * Mirror of getCount; a null type is ignored, and Visible decodes the int into the existing
     * altitudeFlags array.
     */
    fun setValue(filterType: FilterType?, count: Int) {
        when (filterType) {
            FilterType.Year -> EclipseCache.year = count
            FilterType.MoreYear -> EclipseCache.year = count
            FilterType.Visible -> ShootFilters.setFiltersFromMask(altitudeFlags, count)
            FilterType.Type -> eclipseMode = count
            else -> {}
        }
    }
}
