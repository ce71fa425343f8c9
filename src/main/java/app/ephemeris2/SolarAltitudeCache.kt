/*
 * Caches geometry for three observer altitudes (low, mid and high, defaulting to 2000, 4000 and
 * 6000) at one location and time: horizon radius, horizon angle, a search radius, and the points
 * where sun and twilight directions from the sky caches meet each altitude. update recomputes only
 * when needsRecalculation finds a moved location, a different time or a changed altitude, and then
 * stores the inputs it used. Results are read through the public properties, and values that do
 * not apply are NaN or null.
 */
package app.ephemeris2

import app.dof.DepthOfFieldCalculator
import app.dof.GeoMath
import app.dof.TimeUtils
import geo.LatLng2
import app.ephemeris2.SkyDataCache

object SolarAltitudeCache {
    /**
     * These fields hold the inputs of the last computation, which needsRecalculation compares
     * against.
     */
    @Transient
    private var cachedTime: Long? = null
    @Transient
    private var cachedLatLng: LatLng2? = null
    @Transient
    private var cachedLowAltitude = 0.0
    @Transient
    private var cachedMidAltitude = 0.0
    @Transient
    private var cachedHighAltitude = 0.0

    /**
     * The mode is stored and returned but is not read by update.
     */
    private var mode = SearchMode.Auto

    private var lowAltitude = 2000.0 // meters

    private var highAltitude = 6000.0

    // Use a default of midpoint between low and high
    private var midAltitude = 4000.0

    /**
     * The outputs keep their NaN, 0.0 or null starting values until the first update.
     */
    var twilightAngleMid = Double.NaN
        private set
    var twilightMid: LatLng2? = null
        private set
    var sunAltitudeMid = Double.NaN
        private set
    var sunPointMid: LatLng2? = null
        private set
    var midSunAngle = Double.NaN
        private set
    var sunHorizonMid: LatLng2? = null
        private set

    var searchRadiusHigh = 0.0
        private set

    var slopeHigh = 0.0
        private set
    var horizonRadiusHigh = 0.0
        private set
    var twilightAngleHigh = Double.NaN
        private set
    var twilightHigh: LatLng2? = null
        private set
    var sunAltitudeHigh = Double.NaN
        private set
    var sunPointHigh: LatLng2? = null
        private set
    var highSunAngle = Double.NaN
        private set
    var sunHorizonHigh: LatLng2? = null
        private set

    var searchRadiusLow = 0.0
        private set
    var slopeLow = 0.0
        private set
    var horizonRadiusLow = 0.0
        private set

    var twilightAngleLow = Double.NaN
        private set
    var twilightLow: LatLng2? = null
        private set
    var sunAltitudeLow = Double.NaN
        private set
    var sunPointLow: LatLng2? = null
        private set
    var lowSunAngle = Double.NaN
        private set
    var sunHorizonLow: LatLng2? = null
        private set

    var searchRadiusMid = 0.0
        private set
    var slopeMid = 0.0
        private set
    var horizonRadiusMid = 0.0
        private set

    enum class SearchMode {
        Auto,
        Sun,
        Moon,
        MWC;
    }

    fun setMode(value: SearchMode) {
        mode = value
    }

    fun getMode(): SearchMode = mode

    /**
     * Changing an altitude recomputes nothing by itself; the next update sees that it differs from
     * the cached value and recomputes.
     */
    fun setHighAltitude(value: Double) {
        highAltitude = value
    }

    fun getHighAltitude(): Double = highAltitude

    fun setLowAltitude(value: Double) {
        lowAltitude = value
    }

    fun getLowAltitude(): Double = lowAltitude

    fun setMidAltitude(value: Double) {
        midAltitude = value
    }

    fun getMidAltitude(): Double = midAltitude

    private fun needsRecalculation(latLng: LatLng2, time: Long): Boolean {
        // The first call always recomputes because cachedLatLng is null; after that a move of 10.0
        // or more in geodesicDistance units, a time that isSameTime rejects, or any altitude that
        // differs from its cached copy triggers a recompute.
        return cachedLatLng == null ||
            GeoMath.geodesicDistance(latLng, cachedLatLng!!) >= 10.0 ||
            !TimeUtils.isSameTime(cachedTime, time) ||
            cachedLowAltitude != lowAltitude ||
                cachedMidAltitude != midAltitude ||
                cachedHighAltitude != highAltitude
    }

    /**
     * Recalculates the horizon and search values for the three altitudes
     * when the location, time or altitudes have changed.
     */
    fun update(latLng: LatLng2, time: Long) {
        if (needsRecalculation(latLng, time)) {
            cachedTime = time
            // A copy of latLng is kept, not the caller's object.
            cachedLatLng = latLng.copy()
            cachedLowAltitude = lowAltitude
            cachedMidAltitude = midAltitude
            cachedHighAltitude = highAltitude
            val depthCalc = DepthOfFieldCalculator
            horizonRadiusLow = depthCalc.radiusAtAltitude(lowAltitude, 0.0)
            horizonRadiusMid = depthCalc.radiusAtAltitude(midAltitude, 0.0)
            horizonRadiusHigh = depthCalc.radiusAtAltitude(highAltitude, 0.0)
            slopeLow = depthCalc.horizonAngle(lowAltitude)
            slopeMid = depthCalc.horizonAngle(midAltitude)
            slopeHigh = depthCalc.horizonAngle(highAltitude)
            // The search radius is the arc length for 1.5 times the horizon angle, so a horizon
            // angle of 2 gives the arc length of 3.
            searchRadiusLow = depthCalc.angleToArcLength(slopeLow * 1.5)
            searchRadiusMid = depthCalc.angleToArcLength(slopeMid * 1.5)
            searchRadiusHigh = depthCalc.angleToArcLength(slopeHigh * 1.5)
            // The values are read from SkySettings' position cache as it stands now; update does
            // not refresh that cache.
            val sunCache = SkySettings.getPositionCache()
            // Sun-horizon points exist only when minElevation is at least -0.83; each is the
            // destination from latLng at that altitude's radius along sunCache.altitude.
            if (sunCache.minElevation >= -0.83) {
                lowSunAngle = depthCalc.radiusAtAltitude(lowAltitude, sunCache.minElevation)
                midSunAngle = depthCalc.radiusAtAltitude(midAltitude, sunCache.minElevation)
                highSunAngle = depthCalc.radiusAtAltitude(highAltitude, sunCache.minElevation)
                sunHorizonLow = GeoMath.solveDestination(latLng, lowSunAngle, sunCache.altitude)
                sunHorizonMid = GeoMath.solveDestination(latLng, midSunAngle, sunCache.altitude)
                sunHorizonHigh = GeoMath.solveDestination(latLng, highSunAngle, sunCache.altitude)
            } else {
                // Clearing to NaN and null keeps points from an earlier location or time from
                // staying visible.
                lowSunAngle = Double.NaN
                midSunAngle = Double.NaN
                highSunAngle = Double.NaN
                sunHorizonLow = null
                sunHorizonMid = null
                sunHorizonHigh = null
            }
            // Same pattern with minAzimuth as both the threshold and the radius input and azimuth
            // as the direction; below 0.0 all six values are cleared.
            if (sunCache.minAzimuth >= 0.0) {
                sunAltitudeLow = depthCalc.radiusAtAltitude(lowAltitude, sunCache.minAzimuth)
                sunAltitudeMid = depthCalc.radiusAtAltitude(midAltitude, sunCache.minAzimuth)
                sunAltitudeHigh = depthCalc.radiusAtAltitude(highAltitude, sunCache.minAzimuth)
                sunPointLow = GeoMath.solveDestination(latLng, sunAltitudeLow, sunCache.azimuth)
                sunPointMid = GeoMath.solveDestination(latLng, sunAltitudeMid, sunCache.azimuth)
                sunPointHigh = GeoMath.solveDestination(latLng, sunAltitudeHigh, sunCache.azimuth)
            } else {
                sunAltitudeLow = Double.NaN
                sunAltitudeMid = Double.NaN
                sunAltitudeHigh = Double.NaN
                sunPointLow = null
                sunPointMid = null
                sunPointHigh = null
            }
            val lightCache = SkyDataCache.locationCache
            // Twilight points need a non-negative light-cache elevation and a sun minElevation of
            // -12.0 or lower; otherwise all six twilight values are cleared.
            if (lightCache.elevation >= 0.0 && sunCache.minElevation <= -12.0) {
                twilightAngleLow = depthCalc.radiusAtAltitude(lowAltitude, lightCache.elevation)
                twilightAngleMid = depthCalc.radiusAtAltitude(midAltitude, lightCache.elevation)
                twilightAngleHigh = depthCalc.radiusAtAltitude(highAltitude, lightCache.elevation)
                twilightLow = GeoMath.solveDestination(latLng, twilightAngleLow, lightCache.azimuth)
                twilightMid = GeoMath.solveDestination(latLng, twilightAngleMid, lightCache.azimuth)
                twilightHigh = GeoMath.solveDestination(latLng, twilightAngleHigh, lightCache.azimuth)
            } else {
                twilightAngleLow = Double.NaN
                twilightAngleMid = Double.NaN
                twilightAngleHigh = Double.NaN
                twilightLow = null
                twilightMid = null
                twilightHigh = null
            }
        }
    }
}
