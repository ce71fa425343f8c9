/*
 * Derives two sets of azimuth bounds from the shared sky position in SkySettings, each set around
 * a center half a turn from the base value. update is the only writer: it compares the new
 * position and timestamp with the stored keys and skips everything if neither has changed enough.
 * reset clears only the keys and the two base values, so the next update always recomputes.
 */
package app.ephemeris2

import app.astro.AltitudeThresholds
import app.dof.DepthOfFieldCalculator
import app.dof.GeoMath
import app.dof.TimeUtils
import geo.LatLng2 as LatLng

/**
 * Caches angular bounds derived from the current sky position; they are
 * recomputed only when the position or the time has changed.
 */
object EphemerisCache2 {
    /**
     * Transient keeps the cache keys out of Java serialization of this object.
     */
    @Transient
    private var lastTime: Long? = null
    @Transient
    private var lastLatLng: LatLng? = null

    var baseLatitude: Double = Double.NaN
        private set
    var baseLongitude: Double = Double.NaN
        private set

    var spanA: Double = 0.0
        private set
    var leftBound: Double = 0.0
        private set
    var rightBound: Double = 0.0
        private set
    var centerAzimuth: Double = 0.0
        private set

    var offsetB: Double = 0.0
        private set
    var leftBoundB: Double = 0.0
        private set
    var rightBoundB: Double = 0.0
        private set
    var centerBase: Double = 0.0
        private set

    /**
     * True on the first call, after reset, when the distance is 10.0 or more, or when TimeUtils
     * does not consider the two times the same.
     */
    private fun needsUpdate(
        position: LatLng,
        timestamp: Long
    ): Boolean = lastLatLng == null ||
            GeoMath.geodesicDistance(position, lastLatLng) >= 10.0 ||
            !TimeUtils.isSameTime(lastTime, timestamp)

    fun update(position: LatLng, timestamp: Long) {
        if (!needsUpdate(position, timestamp)) return

        // The keys are stored before computing, so a repeat call with the same inputs returns
        // early even if the results are NaN.
        lastTime = timestamp
        lastLatLng = position.copy()

        val solar = SkySettings.getPositionCache()
        // The first branch uses altitude and minElevation and the second uses azimuth and
        // minAzimuth; any other case yields NaN for both.
        val (baseEl, baseAz) = when {
            solar.minElevation >= AltitudeThresholds.Horizon.value() -> solar.altitude to solar.minElevation
            solar.minElevation < -9.0 && solar.minAzimuth >= 0 ->
                solar.azimuth to solar.minAzimuth
            else -> Double.NaN to Double.NaN
        }

        baseLongitude = baseEl
        baseLatitude = baseAz

        // A NaN base fails this comparison and takes the else branch.
        if (baseLatitude >= AltitudeThresholds.Horizon.value()) {
            centerAzimuth = DepthOfFieldCalculator.normalizeAngle(baseLongitude + 180)
            // Worked example: a base of 12 gives spanA = 42 - 12 = 30 and offsetB = 54 - 12 = 42.
            spanA = 90.0 - 48.0 - baseLatitude
            val angle = DepthOfFieldCalculator.computeAngleBetween(baseLatitude, 90.0 - 48.0)
            leftBound = DepthOfFieldCalculator.normalizeAngle(centerAzimuth - angle)
            rightBound = DepthOfFieldCalculator.normalizeAngle(centerAzimuth + angle)

            centerBase = centerAzimuth
            offsetB = 90.0 - 36.0 - baseLatitude
            val angleB = DepthOfFieldCalculator.computeAngleBetween(baseLatitude, 90.0 - 36.0)
            leftBoundB = DepthOfFieldCalculator.normalizeAngle(centerBase - angleB)
            rightBoundB = DepthOfFieldCalculator.normalizeAngle(centerBase + angleB)
        } else {
            // Only the centers and offsets become NaN; the four bound fields keep their last
            // values.
            centerBase = Double.NaN
            offsetB = Double.NaN
            centerAzimuth = Double.NaN
            spanA = Double.NaN
        }
    }

    fun reset() {
        baseLatitude = Double.NaN
        baseLongitude = Double.NaN
        lastTime = null
        lastLatLng = null
    }
}
