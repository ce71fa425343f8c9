/*
 * Caches sky data for a location in three independent layers. Each layer is keyed by location and
 * time and is recomputed only after a move of 10.0 or more, or when its time check fails.
 * locationCache holds a PositionCache built by createDefaultCache. update fills the dark-period
 * rise, set, minimum and maximum values, keyed by cachedPosition and cachedTimestamp. refresh
 * fills sunMoonData with collected sky points, keyed by cachedLocation, cachedTime and the
 * tracker's start and end days.
 */
package app.ephemeris2

import app.astro.CelestialObject
import app.astro.EphemerisResult
import app.astro.SunCalc
import app.dof.GeoMath
import app.dof.TimeUtils
import app.ephemeris.CoordinateFormatter
import app.ephemeris.SkyObject
import geo.LatLng2
import app.solar.AstroProvider
import app.callback.CoroutineCallback
import com.dorvodor.photographertools.common.list.ShootFilters
import kotlin.math.abs
import kotlin.math.min

object SkyDataCache {
    @Transient
    var riseValue: Double = 0.0

    @Transient
    var setValue: Double = 0.0

    @Transient
    var minValue: Double = 0.0

    @Transient
    var maxValue: Double = 0.0

    @Transient
    var riseTime: Long? = null

    @Transient
    var setTime: Long? = null

    /** True if no dark periods were found for the location. */
    @Transient
    var noData: Boolean? = null

    var status: Int = -1

    var locationCache = PositionCache()

    @get:Synchronized
    @set:Synchronized
    var sunMoonData = MilkyWaySeekerResult()

    /** Recompute sky data for the given location and time if needed. */
    fun update(location: LatLng2, time: Long) {
        // isUsable returns true when the entry must be rebuilt, so a stale or empty locationCache
        // is replaced here.
        if (locationCache.isUsable(location, time)) {
            locationCache = createDefaultCache(location, time)
        }
        if (needsRefresh(location, time)) {
            val events = SkyEventCalculator.getDarkPeriodsForDay(
                location, time, SkySettings.getDayOffset()
            )
            // Exactly two events are needed, used as the start and end of the period; any other
            // count, or null, marks noData and clears both times.
            if (events != null && events.size == 2) {
                val result = CoordinateFormatter()
                SkyObject.computeInfo(
                    location, time, events[0].timeMillis, events[1].timeMillis, result
                )
                // The four values are overwritten only when both times exist; otherwise they keep
                // earlier results, while riseTime and setTime still take the new, possibly null,
                // times.
                if (result.crossingTime != null && result.eventTime != null) {
                    riseValue = result.minAltitude ?: 0.0
                    setValue = result.maxAltitude ?: 0.0
                    // A missing value counts as 0.0, so startSlope null with endSlope 5 gives a minimum
                    // of 0.0.
                    val minAB = min(result.startSlope ?: 0.0, result.endSlope ?: 0.0)
                    minValue = minAB
                    maxValue = result.peakValue ?: 0.0
                }
                riseTime = result.crossingTime
                setTime = result.eventTime
                noData = false
            } else {
                riseTime = null
                setTime = null
                noData = true
            }
            // The key is stored even when no events were found, so a failed lookup is not repeated
            // until the location or time moves outside the tolerance.
            cachedPosition = location.copy()
            cachedTimestamp = time
        }
    }

    fun createDefaultCache(location: LatLng2, timeMillis: Long): PositionCache {
        val coords = SunCalc.equatorialCoords(0.0, 0.0)
        val dummyObserver = CelestialObject("MilkyWayCenter", coords[0], coords[1])
        // setObserver must come before calc so the calculation uses the object at the equatorial
        // coordinates derived from (0.0, 0.0).
        AstroProvider.defaultCalc.setObserver(dummyObserver)
        val pos = AstroProvider.defaultCalc.calc(
            location.latitude, location.longitude,
            timeMillis, EphemerisResult.getMaskBody()
        )
        val cache = PositionCache()
        // brightness receives maxAltitude and elevation receives setTime; PositionCache.azimuth
        // reads brightness back.
        cache.brightness = pos.maxAltitude
        cache.elevation = pos.setTime
        cache.timestamp = timeMillis
        cache.location = location.copy()
        return cache
    }

    private fun needsRefresh(location: LatLng2, time: Long): Boolean {
        return !TimeUtils.isWithinInterval(cachedTimestamp, time) ||
            cachedPosition == null || GeoMath.geodesicDistance(location, cachedPosition!!) >= 10.0
    }

    /** Refresh the position/visibility cache for the given location and time. */
    fun refresh(location: LatLng2?, time: Long?, callback: CoroutineCallback?) {
        // Missing input, or a latitude beyond 85.0 degrees north or south, empties sunMoonData,
        // locationCache and cachedLocation, so the next valid call rebuilds all three.
        if (location == null || time == null || abs(location.latitude) > 85.0) {
            sunMoonData = MilkyWaySeekerResult()
            locationCache = PositionCache()
            cachedLocation = null
            return
        }
        if (locationCache.isUsable(location, time)) {
            locationCache = createDefaultCache(location, time)
        }
        // Without a callback only locationCache is refreshed and sunMoonData stays unchanged.
        if (callback != null) {
            val start = CelestialEventTracker.startTimeMillis()
            val end = CelestialEventTracker.timeOfDayMillis()
            if (isStale(location, time)) {
                val result = MilkyWaySeekerResult()
                val days = TimeUtils.daysBetween(start, end)
                val entries = SkyObject.collectPoints(
                    location.latitude, location.longitude, time, start, end,
                    SkySettings.getDayOffset(), days, 0, callback
                )
                // A null result leaves sunMoonData and its keys as they were, so the next call
                // with the same inputs tries again.
                if (entries != null) {
                    val list = entries.points
                    // numberEntries runs before filterEntries; the result keeps both the filtered
                    // and the full list and replaces sunMoonData in one synchronized assignment.
                    CelestialEventTracker.numberEntries(list)
                    result.filteredEntries = ShootFilters.filterEntries(list)
                    result.entries = list
                    sunMoonData = result
                    cachedStartTime = start
                    cachedEndTime = end
                    cachedLocation = location.copy()
                    cachedTime = time
                }
            }
        }
    }

    fun isStale(location: LatLng2, time: Long): Boolean {
        // Stale when either tracker bound falls on a different day in the time zone, the time is
        // outside the interval, no location is stored, or the location moved 10.0 or more.
        return !TimeUtils.isSameDay(cachedStartTime, CelestialEventTracker.startTimeMillis(), privaro.TimeUtils.timeZoneId) ||
                !TimeUtils.isSameDay(cachedEndTime, CelestialEventTracker.timeOfDayMillis(), privaro.TimeUtils.timeZoneId) ||
                !TimeUtils.isWithinInterval(cachedTime, time) || cachedLocation == null || GeoMath.geodesicDistance(location, cachedLocation!!) >= 10.0
    }

    /** The inclinations the landmark page computed for the selected landmark's night sky. */
    val inclinations = ArrayList<Float>()

    fun clearInclinations() {
        inclinations.clear()
    }

    /**
     * A null array is ignored; values are appended after existing ones, so callers clear first to
     * avoid duplicates.
     */
    fun addInclinations(values: FloatArray?) {
        if (values != null) {
            inclinations.addAll(values.toList())
        }
    }

    /** Clear cached position and visibility data. */
    fun clear() {
        // Replacing locationCache and nulling cachedPosition and cachedLocation make isUsable,
        // needsRefresh and isStale report stale next time; sunMoonData, noData and the four values
        // stay as they are.
        locationCache = PositionCache()
        cachedTime = null
        cachedStartTime = null
        cachedEndTime = null
        cachedLocation = null
        cachedPosition = null
        cachedTimestamp = null
        riseTime = null
        setTime = null
    }

    // --- Cache internals ---
    @Transient
    var cachedTime: Long? = null

    @Transient
    private var cachedStartTime: Long? = null

    @Transient
    private var cachedEndTime: Long? = null

    @Transient
    var cachedLocation: LatLng2? = null

    @Transient
    private var cachedPosition: LatLng2? = null

    @Transient
    private var cachedTimestamp: Long? = null
}
