/*
 * Holds the loaded flight as a shared singleton: its track points, its start and end times and the
 * airplane length used for angular size. onLocationChanged is the entry point. It rebuilds
 * pathPoints (the look angles of every track point from the observer) when the observer, start
 * time or flight changes. It then places the airplane at the requested time, either on an exact
 * track point or by interpolating between two. When the start time or flight id changes, it starts
 * a ShadowLoadTask on the UI thread. loadFlightPath or setLocations must load a track before
 * onLocationChanged does anything, and reset clears the flight again.
 */
package telbera

import telbera.TrackAlgorithms as TransitCalculator
import app.dof.AltAz
import app.dof.GeoMath
import app.dof.TimeMatcher
import app.ephemeris2.AlignmentConfig
import app.ephemeris2.SkySettings
import com.solriza.photo.entity.Plan
import com.dorvodor.photographertools.common.MapHelper as GeoDistance
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.ElevationCurvature
import com.dorvodor.photographertools.common.slider.DefaultCalendarSlider
import geo.AngleUtils
import geo.LatLng2
import geo.TrackPoint
import org.json.JSONObject
import kotlin.math.atan2

object FlightState {
    var startTime: Long? = null
    var endTime: Long? = null
    var currentIndex = 0
    var flightId: String? = null
    /**
     * The default of 39.47 is also the fallback whenever a plan or JSON gives no usable length.
     */
    var airplaneLength = 39.47
    /**
     * Each point's timeSeconds is an offset in seconds from startTime, and the point order matches
     * pathPoints index for index.
     */
    var flightLocations: List<TrackPoint>? = null
        private set
    var currentLocation: TrackPoint? = null
        private set
    var previousLocation: TrackPoint? = null
        private set
    var nextLocation: TrackPoint? = null
        private set
    var progressTask: ShadowLoadTask? = null
    /**
     * AirplanePanel.refreshMapOverlays reads this and adds its primary and secondary overlays to
     * the map.
     */
    var mapView: Logger? = null
    var pathPoints: List<AltAz>? = null
        private set
    var currentPoint: AltAz? = null
        private set
    var previousPoint: AltAz? = null
        private set
    var nextPoint: AltAz? = null
        private set
    /**
     * lastLatLng is the cache key for pathPoints, and lastQueryLatLng is the cache key for the
     * current position.
     */
    private var lastLatLng: LatLng2? = null
    private var lastQueryLatLng: LatLng2? = null

    /**
     * lastAirplaneLength and lastTime belong to shouldRecompute, while lastStartTime and
     * lastFlightIdValue belong to needsPathUpdate.
     */
    private var lastAirplaneLength: Double? = null
    private var lastStartTime: Long? = null
    private var lastFlightIdValue: String? = null

    private var lastTime: Long? = null

    /**
     * The start time and flight id that were last handed to updateView, compared by
     * isStateChanged.
     */
    private var lastStartTimeMs: Long? = null
    private var lastFlightIdKey: String? = null

    fun setPlanAirplaneLength(plan: Plan) {
        val length = plan.airplaneLength
        // A length of zero or less falls back to 39.47.
        airplaneLength = if (length <= 0) 39.47 else length
    }

    fun setAirplaneLengthFromJson(ephemerisObject: JSONObject) {
        airplaneLength = ephemerisObject.optDouble("airplaneLength", 39.47)
    }

    fun applyAirplaneLength(plan: Plan) {
        plan.airplaneLength = airplaneLength
    }

    fun writeAirplaneLengthJson(ephemerisObject: JSONObject) {
        ephemerisObject.put("airplaneLength", airplaneLength)
    }

    /**
     * The steps must run in this order: the path is rebuilt first because updatePosition reads
     * pathPoints and does nothing useful while it is null. The rebuild and the view update are
     * skipped while the calendar slider is being dragged.
     */
    fun onLocationChanged(latLng: LatLng2, timeMs: Long) {
        val pos = latLng
        val elevation = ElevationCurvature.getAdjustedElevation(pos)
        if (flightLocations != null) {
            if (!DefaultCalendarSlider.isDragMode && needsPathUpdate(latLng)) {
                flightLocations?.let { locations ->
                    startTime?.let { startTs ->
                        recomputePath(locations, startTs, pos, elevation)
                    }
                }
            }

            if (shouldRecompute(timeMs, latLng)) {
                flightLocations?.let { locs ->
                    startTime?.let { startTs ->
                        updatePosition(timeMs, locs, startTs, pos, elevation)
                    }
                }
            }

            if (!DefaultCalendarSlider.isDragMode && isStateChanged()) {
                startTime?.let { startTs ->
                    flightId?.let { id ->
                        if (flightLocations != null) {
                            // The keys are stored before the UI work is posted, so later calls
                            // with the same start time and flight id do not start another task.
                            lastStartTimeMs = startTs
                            lastFlightIdKey = id
                            MainActivity.activity.runOnUiThread { updateView() }
                        }
                    }
                }
            }
        }
    }

    /**
     * On success it sets the current, previous and next location and point; otherwise it clears
     * all six. In both cases it stores the time, length and position that shouldRecompute compares
     * against.
     */
    private fun updatePosition(timeMs: Long?, locations: List<TrackPoint>, startTs: Long, pos: LatLng2, elevation: Double) {
        if (pathPoints != null && timeMs != null && locations.size >= 2) {
            // tEnd is the last point's offset in milliseconds, so the accepted range runs from
            // startTs to startTs + tEnd inclusive.
            val tEnd = (locations.last().timeSeconds * 1000).toLong()
            val elapsedSeconds = (timeMs - startTs) / 1000.0
            if (timeMs in startTs..(tEnd + startTs)) {
                // Searches by each point's offset in milliseconds and needs the points sorted by
                // time.
                val idx = locations.binarySearch {
                    val dt = (it.timeSeconds * 1000).toLong()
                    dt.compareTo(timeMs - startTs)
                }

                if (idx >= 0 && idx < locations.size) {
                    currentPoint = pathPoints!![idx]
                    currentLocation = locations[idx]
                    // At the last index the previous entries step back by one, so the pair still
                    // spans two samples. Elsewhere previous equals current and next is the
                    // following sample.
                    previousLocation = if (idx == locations.size - 1) locations[idx - 1] else locations[idx]
                    nextLocation = if (idx == locations.size - 1) locations[idx] else locations[idx + 1]
                    previousPoint = if (idx == pathPoints!!.size - 1) pathPoints!![idx - 1] else pathPoints!![idx]
                    nextPoint = pathPoints!![if (idx == pathPoints!!.size - 1) idx else idx + 1]
                    lastTime = timeMs
                    lastAirplaneLength = airplaneLength
                    lastQueryLatLng = pos
                    return
                }

                // no exact sample: interpolate between the two neighbouring track points
                if (idx < -1) {
                    // binarySearch returns -(insertionPoint) - 1. For an offset between samples 2
                    // and 3 the insertion point is 3, so idx is -4, j2 is 3 and j1 is 2. An idx of
                    // -1 (before the first sample) is not handled here and falls through to the
                    // clearing below.
                    val insertion = -idx
                    val j2 = insertion - 1
                    if (j2 >= 0 && j2 < locations.size) {
                        val j1 = insertion - 2
                        val lc1 = locations[j1]
                        val lc2 = locations[j2]
                        val lc = TransitCalculator.interpolatePoint(lc1, lc2, elapsedSeconds)
                        val distance = GeoMath.haversineDistance(pos, elevation, lc, lc.altitude)
                        // The angular half-length of the airplane in degrees, computed in the same
                        // way as computePoint.
                        val alen = AngleUtils.toDegrees(atan2(airplaneLength / 2, distance))
                        val t = (startTs + lc.timeSeconds * 1000).toLong()
                        val abov = SkySettings.isAboveHorizon(lc.lat, lc.lng, lc.altitude, t)
                        val angle = GeoMath.lookAngles(pos, elevation, lc, lc.altitude)
                        currentLocation = lc
                        currentPoint = AltAz(angle.altitude, angle.azimuth, if (abov) 1 else 0, alen)
                        previousLocation = lc1
                        nextLocation = lc2
                        previousPoint = pathPoints!![j1]
                        nextPoint = pathPoints!![j2]
                        lastTime = timeMs
                        lastAirplaneLength = airplaneLength
                        lastQueryLatLng = pos
                        return
                    }
                }
            }
        }

        // Reached when there is no path, no time, fewer than two points, a time outside the range
        // or no bracketing pair.
        currentPoint = null
        currentLocation = null
        previousLocation = null
        nextLocation = null
        previousPoint = null
        nextPoint = null

        lastTime = timeMs
        lastAirplaneLength = airplaneLength
        lastQueryLatLng = pos
    }

    /**
     * TimeMatcher decides whether the start times match, and the flight id must be exactly equal.
     */
    private fun isStateChanged(): Boolean = !TimeMatcher.isSameTime(startTime, lastStartTimeMs) || flightId != lastFlightIdKey

    /**
     * Returns 0 when the parsed start value is accepted and 1 otherwise. The parsed track replaces
     * flightLocations in both cases.
     */
    fun loadFlightPath(id: String?, model: String): Int {
        // Tokens are split on single spaces and trailing empty tokens are dropped. An empty model
        // leaves no tokens, and 1 is returned.
        val parts = Regex(" ").split(model, 0)
        val finalParts = parts.dropLastWhile { it.isEmpty() }
        if (finalParts.isEmpty()) return 1
        // The second argument is true only when the first token is "kml_linestring_gcj". The
        // result's first value is the start and its second the track points.
        val result = TransitCalculator.parseTrackPoints(finalParts, finalParts[0] == "kml_linestring_gcj", false)

        // An existing non-blank flight id is kept, and the given id is used only when there is
        // none.
        if (flightId == null || flightId!!.isBlank()) flightId = id

        flightLocations = result.second
        DefaultCalendarSlider.isDragMode = false
        pathPoints = null
        lastLatLng = null
        lastQueryLatLng = null
        if (AlignmentConfig.isTargetType5) AlignmentConfig.cachedEphemeris = null

        // Only a start value above 1E07 sets startTime and endTime.
        if (result.first != null && result.first!! > 1E07) {
            val start = result.first!!.toLong()
            startTime = start
            endTime = start + (result.second.last().timeSeconds * 1000).toLong()
            return 0
        }

        return 1
    }

    /**
     * Takes points whose timeSeconds still hold absolute milliseconds and always returns 0. An
     * empty list throws from first().
     */
    fun setLocations(id: String?, locations: List<TrackPoint>): Int {
        if (flightId == null || flightId!!.isBlank()) flightId = id

        // start and end are absolute milliseconds, so endTime here is absolute rather than derived
        // from an offset.
        val start = locations.first().timeSeconds.toLong()
        val end = locations.last().timeSeconds.toLong()
        // convert absolute milliseconds into seconds since the first point
        for (loc in locations) loc.timeSeconds = (loc.timeSeconds - start) / 1000.0

        flightLocations = locations
        startTime = start
        endTime = end
        DefaultCalendarSlider.isDragMode = false
        pathPoints = null
        currentIndex = 1
        if (AlignmentConfig.isTargetType5) AlignmentConfig.cachedEphemeris = null
        return 0
    }

    /**
     * After this, onLocationChanged returns without work until a track is loaded again, and the
     * cleared cache keys force a full rebuild.
     */
    fun reset() {
        flightId = null
        flightLocations = null
        pathPoints = null
        startTime = null
        endTime = null
        currentIndex = 0
        currentLocation = null
        currentPoint = null
        lastFlightIdValue = null
        lastLatLng = null
        lastQueryLatLng = null
        lastStartTime = null
        lastTime = null
        lastAirplaneLength = null
        lastFlightIdKey = null
        lastStartTimeMs = null
    }

    /**
     * Replaces any earlier task reference without touching the earlier task.
     */
    fun startTask(view: AirplanePanel) {
        progressTask = ShadowLoadTask(view)
        progressTask!!.execute()
    }

    fun clearMapView() {
        mapView = null
    }

    private fun updateView() {
        val panel = MainActivity.activity.airplanePanel()!!
        startTask(panel)
    }

    /**
     * Any change in the time or airplane length forces a recompute. So does moving the observer
     * 10000 or more as measured by GeoDistance.distance, or having no previous query.
     */
    private fun shouldRecompute(timeMs: Long, pos: LatLng2): Boolean {
        return lastQueryLatLng == null ||
                GeoDistance.distance(pos, lastQueryLatLng!!) >= 10000.0 ||
                lastTime == null ||
                lastTime != timeMs ||
                lastAirplaneLength == null ||
                lastAirplaneLength != airplaneLength
    }

    /**
     * Time is not part of this check because the path depends only on the observer, the start time
     * and the flight. It returns true when any cache key is missing, the observer has moved 10000
     * or more, or the start time or flight id has changed.
     */
    fun needsPathUpdate(latLng: LatLng2): Boolean = lastLatLng == null ||
            GeoDistance.distance(latLng, lastLatLng!!) >= 10000.0 ||
            lastStartTime == null ||
            !TimeMatcher.isStartUnchanged(lastStartTime!!, startTime) ||
            lastFlightIdValue == null ||
            lastFlightIdValue != flightId

    private fun recomputePath(locations: List<TrackPoint>, start: Long, pos: LatLng2, elevation: Double) {
        pathPoints = buildPoints(locations, pos, elevation, start)
        lastLatLng = pos
        lastStartTime = startTime
        lastFlightIdValue = flightId
    }

    /**
     * alen is the half-length angle in degrees, with distance in the same unit as airplaneLength.
     * A length of 39.47 at 10,000 gives atan2(19.735, 10000), which is about 0.113 degrees. The
     * third AltAz value is 1 when SkySettings reports the point above the horizon at its own
     * absolute time, and 0 otherwise.
     */
    private fun computePoint(pos: LatLng2, elevation: Double, loc: TrackPoint, startTime: Long): AltAz {
        val millis: Long = (startTime + loc.timeSeconds * 1000).toLong()

        val distance = GeoMath.haversineDistance(pos, elevation, loc, loc.altitude)
        val alen = AngleUtils.toDegrees(atan2(airplaneLength / 2, distance))
        val abov = SkySettings.isAboveHorizon(loc.lat, loc.lng, loc.altitude, millis)

        val angle = GeoMath.lookAngles(pos, elevation, loc, loc.altitude)
        return AltAz(angle.altitude, angle.azimuth, if (abov) 1 else 0, alen)
    }

    /**
     * Produces one AltAz per track point in the same order, which lets updatePosition use the same
     * index in both lists.
     */
    fun buildPoints(locations: List<TrackPoint>, latLng: LatLng2, elevation: Double, start: Long): List<AltAz> =
        locations.map { computePoint(latLng, elevation, it, start) }
}
