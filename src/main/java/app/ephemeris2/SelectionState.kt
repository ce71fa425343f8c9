/*
 * Keeps the current sky selection and the values derived from it in one shared object. update is
 * the entry point. It recomputes the selection's position through calculatePosition only when
 * needsUpdate reports a new place, time or selection, and then refreshes the hints in updateHints.
 * After that it either works out the dark-period window from SkyEventCalculator (when tideMode is
 * set) or stores the current rule's value in ExposureSettings. The last* fields remember the
 * inputs of the previous computation and gate that work; reset clears them, so the next update
 * with a place and a time recomputes.
 */
package app.ephemeris2

import app.astro.CelestialObject
import app.astro.Constellation
import app.astro.DeepSkyObject
import app.astro.EphemerisResult
import app.astro.Planet
import app.datetime.Logger
import app.dof.CameraSettings
import app.dof.DepthOfFieldCalculator
import app.dof.TimeUtils
import app.ephemeris.SkyObjectCatalog
import app.overlay.OverlayState
import app.solar.AstroProvider
import com.dorvodor.photographertools.common.MapHelper
import com.dorvodor.photographertools.common.PlanItApp
import app.math.AngleMath
import celestial.CelestialPosition
import geo.LatLng2
import kotlin.math.abs

object SelectionState {
    /**
     * Used both as the starting rule and by reset.
     */
    val defaultRule: ExposureRule = ExposureRule.R500

    /**
     * Picks which DepthOfFieldCalculator formula computeForRule applies.
     */
    enum class ExposureRule {
        R600, R500, CoC, NPF
    }

    /**
     * Milliseconds between the effective start and end of the window, or 0.0 when either end is
     * missing; only update writes it.
     */
    var duration = 0.0; private set
    var durationHours = 0.0; private set
    /**
     * Chooses the branch in update: the dark-period window when true, the exposure value when
     * false.
     */
    var tideMode = true
    var rule: ExposureRule = defaultRule

    var points: List<MutableMap<String, Any?>>? = null
    var selectedPoint: CelestialObject? = null
    var startTime: Long? = null; private set
    var endTime: Long? = null; private set
    /**
     * A chosen time that replaces startTime while non-null; update drops it once it lies a day or
     * more from a newly computed startTime.
     */
    var startOverride: Long? = null
    var endOverride: Long? = null

    /**
     * Inputs of the last position computation that succeeded; needsUpdate compares against them.
     */
    var lastLatLng: LatLng2? = null
    var lastTime: Long? = null
    /**
     * Inputs of the last dark-period computation; needsTideUpdate compares against them.
     */
    var lastTideLatLng: LatLng2? = null
    var lastTideTime: Long? = null
    /**
     * Compared by identity, so selecting an equal but distinct object still forces a recompute.
     */
    private var lastSelectedPoint: CelestialObject? = null

    var azimuth = 0.0; private set
    var elevation = 0.0; private set
    var selectedLatitude = 0.0; private set
    var selectedLongitude = 0.0; private set
    /**
     * Only written when the selection is a Planet; otherwise it keeps its earlier value.
     */
    var trailAngle: Double? = 0.0; private set

    /**
     * A null rule falls through to the else branch and gives the same result as R500.
     */
    fun computeForRule(focalLength: Double, rule: ExposureRule?): Double {
        return when (rule) {
            ExposureRule.R600 -> DepthOfFieldCalculator.computeRule600Distance(focalLength)
            ExposureRule.R500 -> DepthOfFieldCalculator.computeRule500Distance(focalLength)
            ExposureRule.CoC -> DepthOfFieldCalculator.computeBlurSize(DepthOfFieldCalculator.fovAlongAxis(focalLength, true), 4.166666666666667e-06)
            // NPF also reads the camera's sensor size and the aperture currently shown in the
            // overlay.
            ExposureRule.NPF -> DepthOfFieldCalculator.computeCompositeDistance(CameraSettings.sensorSize, focalLength, OverlayState.getAperture())
            else -> DepthOfFieldCalculator.computeRule500Distance(focalLength)
        }
    }

    fun computeForCurrentRule(focalLength: Double): Double = computeForRule(focalLength, rule)

    /**
     * Each branch hands the object to the shared provider with setObserver before calling calc, so
     * the two calls must stay in that order. Only the Planet branch catches exceptions and returns
     * null; the other branches let them propagate.
     */
    fun calculatePosition(selected: CelestialObject?, latLng: LatLng2, time: Long, addEphemeris: Boolean): CelestialPosition? {
        when (selected) {
            is Planet -> {
                return try {
                    AstroProvider.getProvider().setObserver(selected)
                    val result = AstroProvider.getProvider().calc(latLng.latitude, latLng.longitude, time, EphemerisResult.getMaskBody())
                    val position = CelestialPosition(result.maxAltitude, result.setTime, selected.rightAscension / 2, result.duration)
                    position
                } catch (error: Exception) {
                    Logger.error("calculateStarPosition", error.stackTraceToString())
                    null
                }
            }
            is Constellation -> {
                AstroProvider.getProvider().setObserver(selected)
                val result = AstroProvider.getProvider().calc(latLng.latitude, latLng.longitude, time, EphemerisResult.getMaskBody())
                // Without addEphemeris the third value is 0.0, and no per-vertex extent is
                // computed.
                if (!addEphemeris) {
                    return CelestialPosition(result.maxAltitude, result.setTime, 0.0, result.duration)
                }

                val vertices = selected.lineNodes
                if (vertices.isNullOrEmpty()) {
                    return CelestialPosition(result.maxAltitude, result.setTime, 0.0, result.duration)
                }

                // The third value is the mean of the two spreads; for example, an altitude spread
                // of 4 and a set-time spread of 2 give 3.
                val (altitudeDiff, transitTimeDiff) = computeExtent(latLng, time, vertices)
                val position = CelestialPosition(result.maxAltitude, result.setTime, (altitudeDiff + transitTimeDiff) / 2, result.duration)
                return position
            }
            is DeepSkyObject -> {
                AstroProvider.getProvider().setObserver(selected)
                val result = AstroProvider.getProvider().calc(latLng.latitude, latLng.longitude, time, EphemerisResult.getMaskBody())
                if (!addEphemeris) {
                    return CelestialPosition(result.maxAltitude, result.setTime, 0.0, result.duration)
                }

                val vertices = selected.getVertices()
                if (vertices.isEmpty()) {
                    return CelestialPosition(result.maxAltitude, result.setTime, 0.0, result.duration)
                }

                val (altitudeDiff, transitTimeDiff) = computeExtent(latLng, time, vertices)
                val position = CelestialPosition(result.maxAltitude, result.setTime, (altitudeDiff + transitTimeDiff) / 2, result.duration)
                return position
            }
            else -> {
                // With no selection this falls back to the first bright star, and returns null
                // when that catalog is empty.
                val obj = selected ?: SkyObjectCatalog.getBrightStars(PlanItApp.resourceProvider).getOrNull(0)
                obj ?: return null
                AstroProvider.getProvider().setObserver(obj)
                val result = AstroProvider.getProvider().calc(latLng.latitude, latLng.longitude, time, EphemerisResult.getMaskBody())
                val position = CelestialPosition(result.maxAltitude, result.setTime, 0.0, result.duration)
                return position
            }
        }
    }

    // Angular spread of the positions of the given vertices
    private fun computeExtent(latLng: LatLng2, time: Long, vertices: List<CelestialObject>): DoubleArray {
        // Tracks the lowest and highest maxAltitude and setTime over all vertices, one provider
        // calculation per vertex.
        var maxMaxAltitude = 0.0
        var minMaxAltitude = Double.MAX_VALUE
        var maxSetTime = 0.0
        var minSetTime = Double.MAX_VALUE
        var i = 0
        while (i < vertices.size) {
            // This replaces the provider's observer, so afterwards the provider is left set to the
            // last vertex.
            AstroProvider.getProvider().setObserver(CelestialObject(vertices[i].name, vertices[i].distance, vertices[i].azimuth))
            val result = AstroProvider.getProvider().calc(latLng.latitude, latLng.longitude, time, EphemerisResult.getMaskBody())
            if (result.maxAltitude > maxMaxAltitude) maxMaxAltitude = result.maxAltitude
            if (result.maxAltitude < minMaxAltitude) minMaxAltitude = result.maxAltitude
            if (result.setTime > maxSetTime) maxSetTime = result.setTime
            if (result.setTime < minSetTime) minSetTime = result.setTime
            i++
        }

        val altitudeDiff = DepthOfFieldCalculator.angleDifference(minMaxAltitude, maxMaxAltitude, true)
        val transitTimeDiff = DepthOfFieldCalculator.positiveAngleDiff(minSetTime, maxSetTime)
        return doubleArrayOf(altitudeDiff, transitTimeDiff)
    }

    /**
     * If either input is null the call returns without changing any state.
     */
    fun update(latLng: LatLng2?, timeOfDay: Long?) {
        if (latLng == null || timeOfDay == null) return
        if (needsUpdate(latLng, timeOfDay)) {
            val position = calculatePosition(selectedPoint, latLng, timeOfDay, false)
            // A null position leaves the last* fields untouched, so the next call tries again.
            if (position != null) {
                azimuth = position.azimuth
                elevation = position.altitude
                selectedPoint?.let {
                    selectedLatitude = it.distance
                    selectedLongitude = it.azimuth
                }
                if (selectedPoint is Planet) trailAngle = AngleMath.angleAt(elevation, azimuth, SkySettings.getPositionCache().location!!.latitude(), SkySettings.getPositionCache().location!!.longitude())
                // updateHints reads the azimuth and elevation assigned just above, so it must
                // follow them.
                updateHints(latLng, timeOfDay)

                lastLatLng = latLng.copy()
                lastTime = timeOfDay
                lastSelectedPoint = selectedPoint
            }
        }
        if (tideMode) {
            if (needsTideUpdate(latLng, timeOfDay)) {
                // The inputs are recorded before the computation, so an empty result is not
                // retried until the place or the time changes.
                lastTideTime = timeOfDay
                lastTideLatLng = latLng.copy()

                val list = SkyEventCalculator.getDarkPeriodsForDay(latLng, timeOfDay, SkySettings.getDayOffset())
                // A window exists only when exactly two dark-period entries come back; any other
                // count clears both ends.
                startTime = if ((list?.size ?: 0) == 2) list!![0].timeMillis else null
                endTime = if ((list?.size ?: 0) == 2) list!![1].timeMillis else null
                // An override stays unless it is 86,400,000 ms (24 hours) or more from the new
                // computed time, which happens for example after switching to another day.
                if (startOverride != null && startTime != null &&
                        abs(startOverride!! - startTime!!) >= 86400000L) {
                    startOverride = null
                }
                if (endOverride != null && endTime != null &&
                        abs(endOverride!! - endTime!!) >= 86400000L) {
                    endOverride = null
                }
            }

            // This runs on every tide-mode call, not only after a recompute, so edited overrides
            // take effect immediately.
            val start = startOverride ?: startTime
            val end = endOverride ?: endTime
            if (start != null && end != null) {
                duration = (end - start).toDouble()
                durationHours = DepthOfFieldCalculator.timeToAngle(duration.toDouble())
            } else {
                duration = 0.0
                durationHours = 0.0
            }
        } else {
            // Outside tide mode the exposure value is recomputed on every call, with no change
            // check.
            val focalLength = OverlayState.getFocalLength()
            ExposureSettings.calculatedEv = computeForCurrentRule(focalLength)
        }
    }

    /**
     * Recompute after moving 500 km or more, or when TimeUtils.isSameTime reports a different
     * time.
     */
    fun needsTideUpdate(latLng: LatLng2, timeOfDay: Long): Boolean {
        return lastTideLatLng == null || MapHelper.distanceMeters(latLng, lastTideLatLng!!) >= 500000.0 ||
                !TimeUtils.isSameTime(lastTideTime, timeOfDay)
    }

    /**
     * Recompute after moving 10 km or more, on any change of the exact time value, or when a
     * different selection instance is chosen.
     */
    fun needsUpdate(latLng: LatLng2, timeOfDay: Long): Boolean {
        if (lastLatLng == null || MapHelper.distanceMeters(latLng, lastLatLng!!) >= 10000.0 ||
                (lastTime == null || lastTime!! != timeOfDay) ||
                lastSelectedPoint !== selectedPoint) return true
        return false
    }

    /**
     * Indexing the catalog with [0] here throws if it is empty, unlike the getOrNull fallback in
     * calculatePosition.
     */
    fun reset() {
        selectedPoint = SkyObjectCatalog.getBrightStars(PlanItApp.resourceProvider)[0]
        tideMode = true
        startTime = null
        endTime = null
        startOverride = null
        endOverride = null
        duration = 0.0
        durationHours = 0.0
        rule = defaultRule

        lastLatLng = null
        lastTime = null
        lastTideLatLng = null
        lastTideTime = null
        lastSelectedPoint = null
    }

    /**
     * The days a landmark search covers: from the start of the selected day to [days] days later
     * (the selected day alone when null).
     */
    fun dateRange(days: Int?): Pair<java.util.Calendar, java.util.Calendar> {
        val start = app.datetime.DateFormatter.startOfDay(privaro.TimeUtils.selectedTime())
        val end = start.clone() as java.util.Calendar
        // For example, days = 3 makes the end three days after the start of the selected day.
        end.add(java.util.Calendar.DAY_OF_YEAR, days ?: 1)
        return Pair(start, end)
    }

    /** The height over the scene pin at which the selection stands, seen from the camera, in metres; NaN without both pins or below the horizon. */
    var height = Double.NaN; private set
    /** The tilt of the selection's path against the horizon where it stands, in degrees. */
    var tilt = 0.0; private set
    /** A planet's angular distance from the Sun, in degrees; null for any other selection. */
    var elongation: Double? = null; private set

    private fun updateHints(latLng: LatLng2, time: Long) {
        val camera = OverlayState.getCameraPosition()
        val scene = OverlayState.getScenePosition()
        // The horizontal distance from camera to scene times tan(elevation); for example, 1000 m
        // at 45° gives 1000 m. Elevations at or below 0 and at or above 90 are excluded, where the
        // tangent is not positive or grows without bound.
        height = if (camera == null || scene == null || elevation <= 0.0 || elevation >= 90.0) Double.NaN
            else app.dof.GeoMath.geodesicDistance(camera, scene) * Math.tan(Math.toRadians(elevation))
        // where the selection stands a minute later
        val later = calculatePosition(selectedPoint, latLng, time + 60_000L, false)
        if (later != null) {
            // Wraps the azimuth change into [-180, 180); for example, 358° now and 2° later gives
            // (2 - 358 + 540) % 360 - 180 = 4.
            val dAzimuth = (later.azimuth - azimuth + 540.0) % 360.0 - 180.0
            // The azimuth step is scaled by cos(elevation) to turn it into arc on the sky, and
            // atan2 of the altitude step over that arc gives the tilt.
            tilt = Math.toDegrees(Math.atan2(later.altitude - elevation, dAzimuth * Math.cos(Math.toRadians(elevation))))
        }
        elongation = if (selectedPoint is Planet) {
            // getSunPosition keeps the sun's elevation in minElevation and its azimuth in altitude
            val sun = app.solar.SolarCalculator.getSunPosition(latLng, time)
            // This is the spherical law of cosines between the selection and the Sun. coerceIn
            // keeps rounding error from pushing the acos argument outside [-1, 1].
            val e1 = Math.toRadians(elevation)
            val e2 = Math.toRadians(sun.minElevation)
            Math.toDegrees(Math.acos((Math.sin(e1) * Math.sin(e2) + Math.cos(e1) * Math.cos(e2) * Math.cos(Math.toRadians(azimuth - sun.altitude))).coerceIn(-1.0, 1.0)))
        } else null
    }
}
