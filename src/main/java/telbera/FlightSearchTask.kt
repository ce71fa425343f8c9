/*
 * Searches in the background for moments when a tracked object lines up with the chosen scene
 * point, and for where the camera must stand at each of those moments. The mode selects the source
 * of positions: a rocket trajectory, a loaded flight or a satellite pass. doInBackground first
 * checks the scene position and works out the time window. It then steps through that window, asks
 * sampleElevation for the object's altitude and azimuth at each step, and projects a profile back
 * from the scene point to get a camera location. Every accepted sample becomes one result record.
 */
package telbera

import telbera.TrackAlgorithms as TransitCalculator
import telbera.RocketTrajectory
import app.astro.ResultKeys
import app.dof.AltAz
import app.ephemeris2.AlignmentConfig
import app.ephemeris2.AlignmentResult
import app.ephemeris2.AlignmentTask
import app.ephemeris2.EphemerisAlignmentView
import app.ephemeris2.SelectionState
import app.ephemeris2.SkySettings
import app.overlay.OverlayState
import com.solriza.photo.StringUtils
import com.dorvodor.photographertools.common.elevation.ElevationCalculator
import com.dorvodor.photographertools.common.elevation.ElevationManager
import geo.AngleUtils
import geo.LatLng2
import com.github.amsacode.predict4java.GroundStationPosition as ObserverLocation
import celestial.CelestialPosition
import kotlin.math.abs
import kotlin.math.atan2

/**
 * Mode 4 reads RocketTrajectory, mode 5 reads FlightState, and any other mode reads the
 * SatelliteTracker pass positions.
 */
internal class FlightSearchTask(mView: EphemerisAlignmentView, private val mode: Int) : AlignmentTask(mView) {

    /**
     * Returns null when there is no scene position, when the latitude is beyond 85 degrees, when
     * there is no start time, when the point has no elevation coverage, when isAlignmentSupported
     * is set or when the task is cancelled. Otherwise it returns the records for the whole window
     * together with their filtered subset.
     */
    override fun doInBackground(vararg params: String): AlignmentResult? {
        val position = OverlayState.getScenePosition() ?: run {
            AlignmentConfig.clearCachedEphemeris()
            return null
        }
        if (abs(position.lat) > 85) {
            AlignmentConfig.clearCachedEphemeris()
            return null
        }

        // The Elvis operator on the whole when makes a null start time from mode 4 or 5 end the
        // task.
        val startTimestamp = when (mode) {
            4 -> RocketTrajectory.startTime
            5 -> FlightState.startTime
            else -> SatelliteTracker.passPositions!!.first().time.time
        } ?: return null

        AlignmentConfig.alignmentPoint = position

        if (!ElevationCalculator.isCoveredPoint(position)) {
            return null
        }

        if (AlignmentConfig.isAlignmentSupported) {
            AlignmentConfig.clearCachedEphemeris()
            return null
        }

        val groundElevation = ElevationManager.getInstance().getElevation(position, true)
        // A missing or NaN ground elevation is treated as 0.0 for the observer height.
        val observerHeight = if (groundElevation != null && !groundElevation.isNaN()) groundElevation else 0.0

        // For track modes the end time is the start plus the last point's offset. For example, a
        // start of S with the last point at 3600 s gives S + 3,600,000 ms.
        val endValue: Number = when (mode) {
            4, 5 -> {
                val locations = if (mode == 4) RocketTrajectory.trajectory else FlightState.flightLocations
                startTimestamp.toDouble() + locations!!.last().timeSeconds * 1000
            }
            else -> SatelliteTracker.passPositions!!.last().time.time
        }
        val endTimestamp = endValue.toLong()

        val result = AlignmentResult()
        result.selectedPoint = SelectionState.selectedPoint
        result.alignmentPosition = AlignmentConfig.alignmentPosition
        result.maxElevation = AlignmentConfig.alignmentMaxElevation
        result.subjectHeight = SkySettings.subjectHeight
        result.startTime = startTimestamp
        result.pointPosition = AlignmentConfig.alignmentPoint!!
        result.alignmentTarget = AlignmentConfig.alignmentTarget

        // progressMax is the length of the window in whole seconds, for example 3600 for a
        // one-hour flight.
        val progressMax = abs((endTimestamp - startTimestamp) / 1000).toInt()
        val results = mutableListOf<HashMap<Any, Any?>>()
        var progress = 1

        var currentTime = startTimestamp
        // The first sample lies one step after the start. The result is returned only once the
        // time passes the end, so a cancelled run falls through and returns null.
        while (!isCancelled) {
            // step one second for mode 4, five seconds otherwise
            currentTime += if (mode == 4) 1000 else 5000
            if (currentTime > endTimestamp) {
                result.points = results
                result.filteredPoints = AlignmentConfig.filterResults(results)
                return result
            }

            progress++
            publishProgress(progressMax, progress)

            val scenePoint = sampleElevation(position, currentTime, observerHeight) ?: continue

            // Skips samples below 1 degree and those above 110% of the maximum elevation; with a
            // maximum of 30 degrees the cut-off is 33.
            if (scenePoint.altitude < 1.0 || scenePoint.altitude > AlignmentConfig.alignmentMaxElevation * 1.1) continue

            val targetPoint = AlignmentConfig.alignmentPoint!!
            // Builds a profile from the alignment point toward the azimuth opposite the object, at
            // the object's altitude angle, to find the spot where the object appears over the
            // subject. A null profile skips the sample.
            val boundary = ElevationCalculator.buildProfileWithBase(
                targetPoint,
                scenePoint.altitude + AlignmentConfig.alignmentPosition * scenePoint.delta,
                180 + scenePoint.azimuth,
                SkySettings.subjectHeight
            ) ?: continue

            val record = HashMap<Any, Any?>().apply {
                // The index is 1-based and counts only the records already accepted.
                put(ResultKeys.indexKey, StringUtils.formatIntegerDigits(results.size + 1))
                put(ResultKeys.azimuthKey, scenePoint.azimuth)

                // Records the object's altitude as seen from the camera spot at the same moment.
                // The elevation key is left out when no altitude is available there.
                sampleElevation(boundary.endPoint, currentTime)?.let {
                    put(ResultKeys.elevation, it.altitude)
                }

                put(ResultKeys.location, boundary.endPoint)
                put(ResultKeys.distanceKey, boundary.totalDistance)
                put(ResultKeys.timeKey, currentTime)
                put(ResultKeys.rateKey, scenePoint.delta)
                // The start and end times are the same here, so each record marks a single
                // instant.
                put(ResultKeys.endTimeKey, currentTime)

                // ratio is the angle in radians that the subject's height subtends at the profile
                // distance. Visibility is the profile's base elevation divided by that angle,
                // capped at 1.0. For example, a height of 50 at a distance of 5000 gives a ratio
                // of about 0.01, so a base elevation of 0.005 gives 0.5.
                val ratio = atan2(abs(SkySettings.subjectHeight), boundary.totalDistance)
                put(ResultKeys.visibility, minOf(1.0, boundary.baseElevation / ratio))
            }

            results.add(record)
        }
        return null
    }

    /**
     * Returns null in modes 4 and 5 while no track or start time is loaded. The satellite branch
     * places the observer at height 0 and ignores the elevation argument.
     */
    private fun sampleElevation(point: LatLng2, timeMs: Long, elevation: Double = 0.0): CelestialPosition? {
        val altAz = when (mode) {
            4 -> {
                val plan = RocketTrajectory
                if (plan.trajectory != null && plan.startTime != null) {
                    TransitCalculator.computeAltAz(plan.trajectory!!, plan.startTime!!, point, timeMs, elevation)
                } else null
            }
            5 -> {
                val flight = FlightState
                if (flight.flightLocations != null && flight.startTime != null) {
                    TransitCalculator.computeAltAz(flight.flightLocations!!, flight.startTime!!, point, timeMs, elevation)
                } else null
            }
            else -> {
                val obs = ObserverLocation(point.lat, point.lng, 0.0)
                val state = SatelliteTracker.getStateAt(obs, timeMs)
                // The satellite state gives radians, which are converted to degrees. AltAz takes
                // altitude first and azimuth second.
                AltAz(AngleUtils.toDegrees(state.elevation), AngleUtils.toDegrees(state.azimuth))
            }
        } ?: return null

        // CelestialPosition takes azimuth first and altitude second, the reverse of AltAz.
        return CelestialPosition(altAz.azimuth, altAz.altitude, 0.0)
    }
}
