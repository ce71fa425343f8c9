/*
 * Finds sunrise, sunset, moonrise, moonset and moon-phase events for an observer inside a viewing
 * frame and a day span, and keeps the latest result in shared object state. Callers set the frame
 * fields and the optional time overrides, then call updateEvents. It checks the location and asks
 * isResultStale whether currentResult still matches every input; only if it does not does it query
 * the sun or moon calculator. The raw entries are merged, sorted, numbered and filtered, and the
 * azimuth and altitude stats are copied. fillResult then stamps the inputs onto the new result so
 * the next staleness check can compare against them, and reset restores every input to its
 * default.
 */
package app.ephemeris2

import app.astro.AstroCalculator
import app.astro.ResultKeys
import app.dof.TimeUtils as DateUtils
import app.dof.GeoMath
import geo.LatLng2
import app.solar.AstroProvider
import app.solar.CelestialEvent
import app.solar.FinderResult
import com.dorvodor.photographertools.common.list.ShootFilters
import privaro.TimeUtils
import kotlin.math.abs

object CelestialEventTracker {

    /**
     * Centre azimuth of the frame. A value of -1 turns off the direction guard in updateEvents,
     * and for moon-phase and the remaining moon events it makes the search cover both rising and
     * setting. Values below 180 pick a rising search, and 180 and above pick a setting one.
     */
    var lastAngle = -1.0
    var rangeSpan = 0.0
    var centerLatitude = 0.0
    var centerLongitude = 0.0
    var eventType: CelestialEvent = CelestialEvent.Sunrise
    var currentResult = FinderResult()
        private set

    /**
     * When these are null, startTimeMillis and timeOfDayMillis fall back to the current time;
     * setting them fixes the day span that both the search and the staleness check use.
     */
    var startTimeOverride: Long? = null
    var timeOverride: Long? = null

    /**
     * Leaves currentResult as a fresh FinderResult with both entry lists set to empty ArrayLists,
     * which is what readers see after an unusable location or a direction the guard rejects.
     */
    private fun resetResults() {
        currentResult = FinderResult()
        currentResult.filteredResults = ArrayList()
        currentResult.results = ArrayList()
    }

    /**
     * Recomputes currentResult for location when the inputs have changed; coroutineCallback is
     * passed unchanged to every findEvents call.
     */
    fun updateEvents(location: LatLng2?, coroutineCallback: (Int, Int) -> Unit) {
        // A null location, or one with a latitude beyond 85 degrees north or south, skips the
        // search and clears the result at the end of the method.
        if (location != null && !(abs(location.latitude) > 85.0)) {
            // When the cached result still matches all inputs, nothing is searched and
            // currentResult is kept as it is.
            if (isResultStale(location)) {
                val tz = TimeUtils.timeZoneID
                val startDay = DateUtils.toCalendarDay(startTimeMillis(), tz!!)
                val endDay = DateUtils.toCalendarDay(timeOfDayMillis(), tz)

                // A rising event looking past south or a setting event before it finds nothing
                if (lastAngle == -1.0 ||
                    (!((eventType == CelestialEvent.Sunrise || eventType == CelestialEvent.Moonrise)
                            && lastAngle - rangeSpan > 180.0) &&
                            !((eventType == CelestialEvent.Sunset || eventType == CelestialEvent.Moonset)
                                    && lastAngle + rangeSpan < 180.0))
                ) {
                    // Number of DateUtils steps between the start and end time, passed to the
                    // calculator as its limit; the phase searches with lastAngle -1 pass twice
                    // this value.
                    val maxDays = DateUtils.countSteps(startTimeMillis(), timeOfDayMillis())
                    var maxResults = 0
                    val newResult = FinderResult()
                    var wrappedResult: ResultKeys.SearchResult? = null
                    var secondResult: ResultKeys.SearchResult? = null

                    when (eventType) {
                        // Sun events search one direction, taken from eventType.isRising, with no
                        // extra criteria.
                        CelestialEvent.Sunrise, CelestialEvent.Sunset -> {
                            wrappedResult = AstroProvider.sunCalculator().findEvents(
                                location.latitude, location.longitude, startDay, endDay,
                                eventType.isRising,
                                centerLatitude, centerLongitude, lastAngle, rangeSpan,
                                null,
                                maxDays, maxResults, coroutineCallback
                            )
                        }

                        CelestialEvent.Moonrise, CelestialEvent.Moonset -> {
                            wrappedResult = AstroProvider.moonCalculator().findEvents(
                                location.latitude, location.longitude, startDay, endDay,
                                eventType.isRising,
                                centerLatitude, centerLongitude, lastAngle, rangeSpan,
                                null,
                                maxDays, maxResults, coroutineCallback
                            )
                        }

                        // Phase events search with SolverCriteria built from
                        // eventType.getSolver(), and the direction comes from lastAngle rather
                        // than from the event.
                        CelestialEvent.FullMoon, CelestialEvent.GibbousMoon, CelestialEvent.CrescentMoon,
                        CelestialEvent.QuarterMoon, CelestialEvent.NewMoon -> {
                            val solverType = eventType.getSolver()
                            // With any azimuth, a rising search runs first, and the setting search
                            // runs only if the first one returned a result; the two lists are
                            // merged further down.
                            if (lastAngle == -1.0) {
                                wrappedResult = AstroProvider.moonCalculator().findEvents(
                                    location.latitude, location.longitude, startDay, endDay,
                                    true,
                                    centerLatitude, centerLongitude, lastAngle, rangeSpan,
                                    AstroCalculator.SolverCriteria(solverType),
                                    maxDays * 2, maxResults, coroutineCallback
                                )
                                if (wrappedResult != null) {
                                    secondResult = AstroProvider.moonCalculator().findEvents(
                                        location.latitude, location.longitude, startDay, endDay,
                                        false,
                                        centerLatitude, centerLongitude, lastAngle, rangeSpan,
                                        AstroCalculator.SolverCriteria(solverType),
                                        maxDays * 2, maxDays, coroutineCallback
                                    )
                                }
                            } else if (lastAngle < 180.0) {
                                // Example: a lastAngle of 90 searches the rising direction only.
                                wrappedResult = AstroProvider.moonCalculator().findEvents(
                                    location.latitude, location.longitude, startDay, endDay,
                                    true,
                                    centerLatitude, centerLongitude, lastAngle, rangeSpan,
                                    AstroCalculator.SolverCriteria(solverType),
                                    maxDays, maxResults, coroutineCallback
                                )
                            } else {
                                // Example: a lastAngle of 250 searches the setting direction only.
                                wrappedResult = AstroProvider.moonCalculator().findEvents(
                                    location.latitude, location.longitude, startDay, endDay,
                                    false,
                                    centerLatitude, centerLongitude, lastAngle, rangeSpan,
                                    AstroCalculator.SolverCriteria(solverType),
                                    maxDays, maxResults, coroutineCallback
                                )
                            }
                        }

                        else -> {
                            // The remaining event types use ValueCriteria and follow the same
                            // direction rule as the phase branch; getSolver() must return non-null
                            // for them or the !! throws.
                            val solverType = eventType.getSolver()!!
                            if (lastAngle == -1.0) {
                                wrappedResult = AstroProvider.moonCalculator().findEvents(
                                    location.latitude, location.longitude, startDay, endDay,
                                    true,
                                    centerLatitude, centerLongitude, lastAngle, rangeSpan,
                                    AstroCalculator.ValueCriteria(solverType),
                                    maxDays, maxResults, coroutineCallback
                                )
                                if (wrappedResult != null) {
                                    secondResult = AstroProvider.moonCalculator().findEvents(
                                        location.latitude, location.longitude, startDay, endDay,
                                        false,
                                        centerLatitude, centerLongitude, lastAngle, rangeSpan,
                                        AstroCalculator.ValueCriteria(solverType),
                                        maxDays, maxResults, coroutineCallback
                                    )
                                }
                            } else if (lastAngle < 180.0) {
                                wrappedResult = AstroProvider.moonCalculator().findEvents(
                                    location.latitude, location.longitude, startDay, endDay,
                                    true,
                                    centerLatitude, centerLongitude, lastAngle, rangeSpan,
                                    AstroCalculator.ValueCriteria(solverType),
                                    maxDays, maxResults, coroutineCallback
                                )
                            } else {
                                wrappedResult = AstroProvider.moonCalculator().findEvents(
                                    location.latitude, location.longitude, startDay, endDay,
                                    false,
                                    centerLatitude, centerLongitude, lastAngle, rangeSpan,
                                    AstroCalculator.ValueCriteria(solverType),
                                    maxDays, maxResults, coroutineCallback
                                )
                            }
                        }
                    }

                    // When the first search returns null, currentResult is left unchanged and the
                    // method returns at the end of the staleness block.
                    if (wrappedResult != null) {
                        val results = wrappedResult.results

                        // Appends the setting entries to the rising ones and re-sorts them by
                        // event time, so the merged list is in time order before numbering.
                        if (secondResult != null) {
                            results.addAll(secondResult.results)
                            if (results.size > 1) {
                                results.sortWith(EventTimeComparator())
                            }
                        }

                        // Numbering runs after the sort, so index "1" is the earliest entry;
                        // filterEntries then sees the numbered maps, and the unfiltered list is
                        // kept alongside.
                        numberEntries(results)
                        newResult.filteredResults = ShootFilters.filterEntries(results)
                        newResult.results = results

                        val stats = wrappedResult.stats
                        val az = AstroCalculator.AzimuthRange

                        val maxAz = stats[az.maxKey]
                        val minAz = wrappedResult.stats[az.minKey]

                        // With one search, the overall azimuth bounds come from its stats,
                        // defaulting to 0 and 360, and both split ranges are zeroed. Example:
                        // stats of max 120 and min 60 give maxAzimuth 120 and minAzimuth 60.
                        if (secondResult == null) {
                            newResult.maxAzimuth = if (maxAz != null) maxAz as Double else 360.0
                            newResult.minAzimuth = if (minAz != null) minAz as Double else 0.0
                            newResult.rangeOne[0] = 0.0
                            newResult.rangeOne[1] = 0.0
                            newResult.rangeTwo[0] = 0.0
                            newResult.rangeTwo[1] = 0.0
                        } else {
                            // With two searches, each one stores its own [max, min] pair in
                            // rangeOne and rangeTwo, and a missing value becomes 0.
                            val maxAz2 = secondResult.stats[az.maxKey]
                            val minAz2 = secondResult.stats[az.minKey]

                            newResult.rangeOne[0] = if (maxAz != null) maxAz as Double else 0.0
                            newResult.rangeOne[1] = if (minAz != null) minAz as Double else 0.0
                            newResult.rangeTwo[0] = if (maxAz2 != null) maxAz2 as Double else 0.0
                            newResult.rangeTwo[1] = if (minAz2 != null) minAz2 as Double else 0.0
                            // The overall bounds are set to max 0 and min 360, the reverse of the
                            // one-search defaults.
                            newResult.maxAzimuth = 0.0
                            newResult.minAzimuth = 360.0
                        }

                        val alt = AstroCalculator.AltitudeRange
                        // Altitude bounds come only from the first search's stats, defaulting to
                        // -90 and 90.
                        val minAlt = wrappedResult.stats[alt.minKey]
                        val maxAlt = wrappedResult.stats[alt.maxKey]
                        newResult.minAltitude = if (minAlt != null) minAlt as Double else -90.0
                        newResult.maxAltitude = if (maxAlt != null) maxAlt as Double else 90.0

                        // Stamps the inputs that isResultStale compares onto newResult before it
                        // becomes currentResult, so the next call can recognise an unchanged
                        // request.
                        fillResult(location, startTimeMillis(), timeOfDayMillis(), newResult)
                        currentResult = newResult
                        return
                    }
                } else {
                    // Reached when the direction guard rejects the request. Example: Sunrise with
                    // lastAngle 200 and rangeSpan 10 (200 - 10 = 190, above 180). Another: Sunset
                    // with lastAngle 150 and rangeSpan 20 (170, below 180).
                    resetResults()
                }
            }
            return
        }
        resetResults()
    }

    /**
     * Writes a 1-based position string under ResultKeys.indexKey into each entry, so the third
     * entry gets "3"; every entry must be a MutableMap or the cast throws.
     */
    fun numberEntries(finderResultsTotal: List<Any>) {
        val size = finderResultsTotal.size
        for (i in 0 until size) {
            (finderResultsTotal[i] as MutableMap<String, Any>)[ResultKeys.indexKey] = (i + 1).toString()
        }
    }

    /**
     * End of the searched span: timeOverride when it is set, otherwise the current time converted
     * by DateUtils.toTimeTimeForZone for the current time zone.
     */
    fun timeOfDayMillis(): Long {
        return if (timeOverride == null) {
            val cal = TimeUtils.nowCalendar()
            DateUtils.toTimeTimeForZone(cal.timeInMillis, TimeUtils.timeZoneID, 1, -1)
        } else {
            timeOverride!!
        }
    }

    /**
     * Start of the searched span: startTimeOverride when it is set, otherwise the current time in
     * milliseconds.
     */
    fun startTimeMillis(): Long {
        return if (startTimeOverride != null) startTimeOverride!! else TimeUtils.nowCalendar().timeInMillis
    }

    /**
     * Returns true unless currentResult carries the same event type, frame and start and end
     * calendar days, plus an observer less than 500 from location by GeoMath.geodesicDistance. The
     * checks short-circuit, so location is dereferenced only once all the others match, and a
     * result with no observer always counts as stale.
     */
    fun isResultStale(location: LatLng2?): Boolean {
        val cr = currentResult
        val tz = TimeUtils.timeZoneID
        return !(cr.eventType == eventType
                && cr.lastAngle == lastAngle
                && cr.rangeSpan == rangeSpan
                && cr.centerLatitude == centerLatitude
                && cr.centerLongitude == centerLongitude
                && cr.startDay == DateUtils.toCalendarDay(startTimeMillis(), tz!!)
                && cr.endDay == DateUtils.toCalendarDay(timeOfDayMillis(), tz)
                && cr.observer != null
                && !(GeoMath.geodesicDistance(location!!, cr.observer!!) >= 500.0))
    }

    /**
     * Restores the defaults: Sunrise, any azimuth (-1), zero ranges, no time overrides and a fresh
     * FinderResult.
     */
    fun reset() {
        eventType = CelestialEvent.Sunrise
        lastIndex = -1
        lastAngle = -1.0
        rangeSpan = 0.0
        centerLatitude = 0.0
        centerLongitude = 0.0
        startTimeOverride = null
        timeOverride = null
        currentResult = FinderResult()
    }

    /**
     * Copies the inputs that isResultStale compares, using the same time zone and day conversion
     * so that equal inputs produce equal days. The observer comes from location.observerPoint, and
     * entries[ordinal] yields the same constant as eventType.
     */
    private fun fillResult(location: LatLng2, startTimeMillis: Long, timeOfDayMillis: Long, target: FinderResult) {
        target.lastAngle = lastAngle
        target.rangeSpan = rangeSpan
        target.centerLatitude = centerLatitude
        target.centerLongitude = centerLongitude
        val tz = TimeUtils.timeZoneID
        target.startDay = DateUtils.toCalendarDay(startTimeMillis, tz!!)
        target.endDay = DateUtils.toCalendarDay(timeOfDayMillis, tz)
        target.observer = location.observerPoint
        target.eventType = CelestialEvent.entries[eventType.ordinal]
    }

    var lastIndex = -1

    /*
     * The finder's frame as the viewfinder reads and drags it: the centre azimuth is lastAngle (-1
     * for any), the azimuth half-range rangeSpan, the centre elevation centerLatitude and the
     * elevation half-range centerLongitude.
     */
    fun getCenterAzimuth(): Double = lastAngle
    fun setCenterAzimuth(value: Double) { lastAngle = value }
    fun getAzimuthRange(): Double = rangeSpan
    fun setAzimuthRange(value: Double) { rangeSpan = value }
    fun getCenterElevation(): Double = centerLatitude
    fun setCenterElevation(value: Double) { centerLatitude = value }
    fun getElevationRange(): Double = centerLongitude
    fun setElevationRange(value: Double) { centerLongitude = value }
}
