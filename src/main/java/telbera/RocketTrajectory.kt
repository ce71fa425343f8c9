/*
 * Holds the state of one rocket launch as a shared singleton: a time-ordered list of track points,
 * a launch time in epoch milliseconds, and the sky positions derived from them for the observer. A
 * track arrives through loadTrajectoryFromKml or applyTrajectory. computeTrajectoryPoints turns
 * every track point into an AltAz for the observer, and updateCurrentPosition finds or
 * interpolates the point for a given time. onLocationChanged drives both, rebuilding each only
 * when its last* cache keys no longer match, and restarts the progress overlay when the launch
 * time or name changed since startOverlay.
 */
package telbera

import telbera.TrackAlgorithms as TransitCalculator
import telbera.Logger
import app.dof.AltAz
import app.dof.GeoMath
import app.dof.TimeUtils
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
import org.json.JSONException
import org.json.JSONObject
import java.util.SortedMap

object RocketTrajectory {

    /**
     * Track points in ascending time order, each time in seconds after startTime; the binary
     * search in updateCurrentPosition relies on this order.
     */
    var trajectory: MutableList<TrackPoint>? = null

    /**
     * Launch time in epoch milliseconds.
     */
    var startTime: Long? = null
    var rocketName: String? = null

    /**
     * Seconds since launch from the last updateCurrentPosition, or null when unknown or an hour or
     * more after launch; getFlightPhase reads it.
     */
    var cachedDelta: Double? = null
    /** True while the launch time follows the main time slider (RocketTransitCard). */
    var isLinked = false
    var dragging = false
    /**
     * Seconds after launch below which a point is given state 2 in computeTrajectoryPoints and
     * getFlightPhase returns 0.
     */
    private var thresholdPhase = 156.0

    /**
     * Sky positions at, before and after the requested time, set together by updateCurrentPosition
     * and cleared together when no time could be resolved.
     */
    var currentPoint: AltAz? = null
    var previousPoint: AltAz? = null
    var nextPoint: AltAz? = null

    /**
     * Track points matching currentPoint, previousPoint and nextPoint; currentSegment is
     * interpolated when the time falls between two recorded points.
     */
    var currentSegment: TrackPoint? = null
    var previousSegment: TrackPoint? = null
    var nextSegment: TrackPoint? = null

    private const val DEFAULT_ROCKET_LENGTH = 70.0
    var rocketLength: Double = DEFAULT_ROCKET_LENGTH
    var overlayView: ProgressPresenter? = null

    var planInfo: Logger? = null

    /**
     * Cache keys for pointList, checked by isStale; lastZoom holds the rocket length the
     * projection was built with.
     */
    private var lastOrigin: LatLng2? = null
    private var lastCacheTime: Long? = null
    private var lastCacheName: String? = null
    private var lastZoom: Double? = null
    /**
     * Cache keys for the current-position fields, checked by shouldRecompute.
     */
    private var lastLatLng: LatLng2? = null
    private var lastTime: Long? = null
    private var lastRocketLength: Double? = null
    private var lastStartTime: Long? = null

    /**
     * Launch time and name the running overlay was started with; hasChanged compares against them.
     */
    private var sessionStartTime: Long? = null
    private var sessionName: String? = null

    /**
     * One AltAz per trajectory point at the same index, or null until computeTrajectoryPoints
     * runs.
     */
    var pointList: List<AltAz>? = null

    var phase = 0

    private var scaleFactorA: Double = 0.0
    private var scaleFactorB: Double = 0.0

    private var lastIndex = -1

    /** Rocket lengths by launch vehicle name. */
    val launchSites: SortedMap<String, Double> = sortedMapOf(
        "Saturn V" to 110.6,
        "Falcon 9" to 70.0,
        "Atlas V" to 58.5,
        "Delta IV Heavy" to 72.5,
        "Ariane 5" to 60.0,
        "Soyuz-2" to 46.1,
        "Long March 2D" to 44.5,
        "Proton-M" to 58.2,
        "Antares" to 42.5,
        "New Shepard" to 18.3,
        "SpaceX Starship" to 120.0,
        "Rocket Lab Electron" to 18.0
    )

    /**
     * Parses the space-separated track in [model] and applies it as the rocket trajectory.
     * @return 0 if the parsed start time was applied; 1 otherwise.
     */
    fun loadTrajectoryFromKml(rawRocketName: String?, model: String): Int {
        // Limit 0 means no limit, so consecutive spaces produce empty tokens.
        val kmlLines: List<String> = Regex(" ").split(model, 0)

        val lines: List<String>
        if (kmlLines.isNotEmpty()) {
            // Walks backward to the last non-empty token and keeps everything up to it; after
            // previous(), nextIndex() is that token's index, so "a b  " becomes [a, b].
            val iterator = kmlLines.listIterator(kmlLines.size)
            var selectedLines: List<String>? = null

            while (iterator.hasPrevious()) {
                val path = iterator.previous()
                if (path.isNotEmpty()) {
                    selectedLines = kmlLines.take(iterator.nextIndex() + 1)
                    break
                }
            }

            if (selectedLines != null) {
                lines = selectedLines
            } else {
                lines = emptyList()
            }
        } else {
            lines = emptyList()
        }

        // The first token selects GCJ parsing. With no non-empty token, lines is empty and 1 is
        // returned.
        if (lines.isEmpty()) return 1
        val isGcj = "kml_linestring_gcj" == lines[0]
        // The first element of the result is passed on as the start time and the second as the
        // track points.
        val result = TransitCalculator.parseTrackPoints(lines, isGcj, true)

        @Suppress("UNCHECKED_CAST")
        return applyTrajectory(
            rawRocketName, result.first as Double?,
            result.second as MutableList<TrackPoint>)
    }

    /**
     * Installs a parsed track and invalidates the cached projection and position so the next
     * onLocationChanged recomputes both. A value above 10,000,000 is stored as an absolute start
     * time and 0 is returned; otherwise startTime is left as is, the track is made to start at
     * time 0, and 1 is returned.
     */
    fun applyTrajectory(name: String?, timeMs: Double?, trajectory: MutableList<TrackPoint>): Int {
        // An existing non-blank name is kept; name only fills an empty one.
        if (rocketName == null || rocketName.isNullOrBlank()) {
            rocketName = name
        }
        this.trajectory = trajectory
        DefaultCalendarSlider.isDragMode = false
        pointList = null
        lastOrigin = null
        // Nulling lastOrigin and lastTime makes isStale and shouldRecompute both report true.
        lastTime = null
        if (AlignmentConfig.isTargetType4) AlignmentConfig.cachedEphemeris = null

        if (timeMs != null && timeMs > 10_000_000.0) {
            startTime = timeMs.toLong()
            return 0
        } else {
            val timeSequence = this.trajectory!!
            val firstPoint = timeSequence[0].copy()
            // Inserts a copy of the first point at time 0, so times 5, 20, 40 become 0, 5, 20, 40
            // with the first two at the same position.
            if (firstPoint.time != 0.0) {
                firstPoint.time = 0.0
                timeSequence.add(0, firstPoint)
            }
            return 1
        }
    }

    /** Always returns false. */
    fun isRestored(): Boolean = false

    fun startOverlay(view: RocketTransitCard) {
        if (startTime == null || rocketName == null || trajectory == null) {
            return
        }
        // Recording these makes hasChanged false until the launch time or name changes again, so
        // onLocationChanged does not restart the overlay on every update.
        sessionStartTime = startTime
        sessionName = rocketName
        overlayView = ProgressPresenter(view).also { it.execute() }
    }

    private fun hasChanged(): Boolean = startTime != sessionStartTime || rocketName != sessionName

    /** Returns 0 while the elapsed time is below the threshold, otherwise the configured phase. */
    fun getFlightPhase(): Int {
        // A negative delta, meaning before launch, also gives 0; a null delta gives phase.
        return if (cachedDelta != null && cachedDelta!! < thresholdPhase) 0 else phase
    }

    /**
     * Result is in the unit of rocketLength; with the default 70, phase 1 gives 39.9 and phase 2
     * gives 30.1.
     */
    fun getVisibleRocketHeight(): Double = when (getFlightPhase()) {
        1 -> rocketLength * 0.57
        2 -> rocketLength * 0.43
        else -> rocketLength
    }

    private fun comparePointTime(targetTime: Long, elapsed: Long, point: TrackPoint): Int {
        // Compares the point's offset in milliseconds with the time since start, so a binary
        // search with it over the time-ordered track locates the requested moment.
        return ((point.time * 1000.0).toLong()).compareTo(targetTime - elapsed)
    }

    fun loadRocketLengthFromJson(ephemerisObject: JSONObject) {
        // Falls back to the default when the key is missing or not a number.
        rocketLength = ephemerisObject.optDouble("rocketLength", DEFAULT_ROCKET_LENGTH)
    }

    @Throws(JSONException::class)
    fun saveRocketLengthToJson(ephemerisObject: JSONObject) {
        ephemerisObject.put("rocketLength", rocketLength)
    }

    fun setRocketLengthFromPlan(plan: Plan) {
        // Zero or negative plan values count as unset.
        rocketLength = if (plan.rocketLength <= 0.0) DEFAULT_ROCKET_LENGTH else plan.rocketLength
    }

    fun applyRocketLengthToPlan(plan: Plan) {
        plan.rocketLength = rocketLength
    }

    fun clearPlan() {
        planInfo = null
    }

    fun isStale(d1: LatLng2): Boolean {
        // True when there is no projection yet, the observer moved 10 km or more from its origin,
        // or the launch time, name or rocket length differ from those it was built with.
        return lastOrigin == null
                || GeoDistance.distanceMeters(d1, lastOrigin!!) >= 10000.0
                || lastCacheTime == null
                || !TimeUtils.isSameTime(lastCacheTime!!, startTime)
                || lastCacheName == null || lastCacheName != rocketName
                || lastZoom == null || lastZoom != rocketLength
    }

    /**
     * Maps every track point to an AltAz, keeping pointList index-aligned with trajectory. Each
     * AltAz holds look angles from the observer, a state and an apparent size. The state is 2
     * during the first thresholdPhase seconds, then 1 if the point is above the horizon at its own
     * time, otherwise 0.
     */
    fun computeTrajectoryPoints(origin: LatLng2?, elevation: Double) {
        val allPoints = trajectory ?: return
        val startMs = startTime ?: return

        pointList = allPoints.map { point ->
            val p1 = LatLng2(point.latitude, point.longitude)
            val path = GeoMath.haversineDistance(origin!!, elevation, p1, point.altitude)
            val look = GeoMath.lookAngles(origin, elevation, p1, point.altitude)
            val inFlow = point.time < thresholdPhase
            val timestampMs = (startMs + point.time * 1000).toLong()
            // Angular size in degrees of half the visible height, with the current flight phase
            // used for every point; 70 m seen from 10,000 m gives atan2(35, 10000) ≈ 0.2°.
            val apparentSize = AngleUtils.toDegrees(Math.atan2(getVisibleRocketHeight() / 2.0, path))
            val aboveHorizon = SkySettings.isAboveHorizon(point.latitude, point.longitude, point.altitude, timestampMs)

            AltAz(look.altitude, look.azimuth,
                if (inFlow) 2 else if (aboveHorizon) 1 else 0,
                apparentSize)
        }

        // Recorded only after a full rebuild, so an early return leaves the projection marked
        // stale.
        lastOrigin = origin
        lastZoom = rocketLength
        lastCacheTime = startTime
        lastCacheName = rocketName
    }

    /** Interpolates the trajectory at the given time and stores currentSegment/currentPoint. */
    fun updateCurrentPosition(d1: LatLng2, time: Long?) {
        val altAzList = pointList
        val trackPoints = trajectory
        val st = startTime
        var cacheable = false

        // Needs the projection, a time, a start time and at least two points, since the neighbour
        // fields below need a pair.
        if (altAzList != null && time != null && st != null && trackPoints!!.size >= 2) {
            val startTimeMs = st
            val endTimeMs = startTimeMs + (trackPoints.last().time * 1000).toLong()
            val elapsedSeconds = (time - startTimeMs) / 1000.0

            // Only times from launch to the last point's offset, both ends included, are resolved;
            // other times leave every position null.
            if (LongRange(startTimeMs, endTimeMs).contains(time)) {
                val index = trackPoints.binarySearch { comparePointTime(time, startTimeMs, it) }
                if (index >= 0 && index < altAzList.size) {
                    currentPoint = altAzList[index]
                    // Previous and next always span one segment: at the last index they are
                    // (index−1, index), otherwise (index, index+1), so previous equals current
                    // except at the end.
                    val idx1 = if (index == trackPoints.size - 1) index - 1 else index
                    val idx2 = if (index != trackPoints.size - 1) index + 1 else index
                    currentSegment = trackPoints[index]
                    previousSegment = trackPoints[idx1]
                    nextSegment = trackPoints[idx2]
                    previousPoint = altAzList[if (index == altAzList.size - 1) index - 1 else index]
                    nextPoint = altAzList[if (index != altAzList.size - 1) index + 1 else index]
                    cacheable = true
                } else if (index < -1) {
                    val size = altAzList.size
                    val nextIdx = -index - 1
                    if (nextIdx in 0 until size) {
                        val prevIdx = -index - 2
                        val preSigment = trackPoints[prevIdx]
                        val nextSigment = trackPoints[nextIdx]
                        currentSegment = TransitCalculator.interpolatePoint(
                            preSigment, nextSigment, elapsedSeconds
                        )
                        val p1 = altAzList[prevIdx]
                        val p2 = altAzList[nextIdx]
                        currentPoint = TransitCalculator.interpolateAltAz(p1, p2,
                            preSigment.time, nextSigment.time, elapsedSeconds)
                        previousSegment = trackPoints[prevIdx]
                        nextSegment = trackPoints[nextIdx]
                        previousPoint = altAzList[prevIdx]
                        nextPoint = altAzList[nextIdx]
                        cacheable = true
                    }
                }
            }
            // An hour or more after launch the delta is cleared, so getFlightPhase then returns
            // phase.
            cachedDelta = if (elapsedSeconds < 3600.0) elapsedSeconds else null
            // Keys for shouldRecompute, recorded even when no position was resolved.
            lastTime = time; lastRocketLength = rocketLength
            lastStartTime = startTime; lastLatLng = d1
        } else {
            cachedDelta = null
            lastTime = null; lastRocketLength = null
            lastStartTime = null; lastLatLng = null
        }

        // Clears all six fields together so no position from an earlier time survives a failed
        // lookup.
        if (!cacheable) {
            currentSegment = null
            previousSegment = null
            nextSegment = null
            currentPoint = null
            previousPoint = null
            nextPoint = null
        }
    }

    /** Called on location/time updates. Recomputes only what is stale. */
    fun onLocationChanged(latLng: LatLng2, time: Long) {
        if (trajectory == null) return

        // The projection is skipped while the time slider is dragged; it runs before the position
        // step so updateCurrentPosition reads the new pointList.
        if ((!DefaultCalendarSlider.isDragMode) && isStale(latLng)) {
            computeTrajectoryPoints(latLng, ElevationCurvature.getAdjustedElevation(latLng))
        }

        if (shouldRecompute(latLng, time)) {
            updateCurrentPosition(latLng, time)
        }

        // Restarts the overlay on the UI thread with the scene's rocket panel once the launch time
        // or name differs from the running session.
        if (!DefaultCalendarSlider.isDragMode && hasChanged()) {
            MainActivity.activity.runOnUiThread {
                val cardView =
                    MainActivity.activity.sceneFragment!!.rocketPanel
                startOverlay(cardView)
            }
        }
    }

    /**
     * Clearing every cache key makes the next update rebuild both projection and position once a
     * new track is loaded; rocketLength, phase and isLinked keep their values.
     */
    fun reset() {
        trajectory = null
        rocketName = null
        startTime = null
        pointList = null
        currentSegment = null
        currentPoint = null
        scaleFactorA = 0.0
        scaleFactorB = 0.0
        lastCacheName = null
        lastOrigin = null
        lastCacheTime = null
        lastZoom = null
        lastStartTime = null
        lastRocketLength = null
        lastTime = null
        lastLatLng = null
        sessionStartTime = null
        sessionName = null
    }

    /**
     * True when any position key is missing or differs, including any change of time; a null time
     * always recomputes.
     */
    fun shouldRecompute(d1: LatLng2, time: Long?): Boolean {
        return lastLatLng == null
                || GeoDistance.distanceMeters(d1, lastLatLng!!) >= 10000.0
                || lastStartTime == null
                || !TimeUtils.isSameTime(lastStartTime!!, startTime)
                || lastTime == null
                || time == null
                || lastTime != time
                || lastRocketLength == null
                || lastRocketLength != rocketLength
    }
}
