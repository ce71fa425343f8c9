package app.solar

import app.astro.DirectionSolver
import app.dof.GeoMath
import app.dof.TimeUtils
import geo.LatLng2

/**
 * Sun position data at a specific location and time.
 */
class SunPosition {
    /** Location where position was calculated */
    var location: LatLng2? = null

    /** Time when position was calculated (millis since epoch) */
    var time: Long? = null

    /** Altitude above horizon */
    var altitude: Double = 0.0

    /** Azimuth (compass direction) */
    var azimuth: Double = 0.0

    /** Declination */
    var declination: Double = 0.0

    /** Duration in milliseconds */
    var durationMillis: Double = 0.0

    /** Right ascension */
    var rightAscension: Double = 0.0

    /** Distance in meters */
    var distance: Double = 0.0

    /** Hour angle */
    var hourAngle: Double = 0.0

    /** Sidereal time */
    var siderealTime: Double = 0.0

    /** Direction solver for current position */
    var direction: DirectionSolver? = null

    /** Phase value */
    var phase: Double = 0.0

    /** Illumination */
    var illumination: Double = 0.0

    /** Minimum elevation angle */
    var minElevation: Double = -91.0

    /** Maximum elevation angle */
    var maxElevation: Double = 1.0

    /** Minimum azimuth for the day */
    var minAzimuth: Double = -91.0

    /** Maximum azimuth for the day */
    var maxAzimuth: Double = 1.0

    /**
     * Check whether this position must be recalculated for the given location and time.
     * Returns true if no location is stored, the locations are 10 or more apart,
     * or the stored time does not pass TimeUtils.isNightAt for the given time.
     */
    fun isVisibleAt(location: LatLng2, time: Long): Boolean {
        // With no stored location the result is always true, whatever time is passed.
        val location2 = this.location ?: return true
        // Returns true when the points are 10 or more apart by GeoMath.geodesicDistance, or when
        // TimeUtils.isNightAt rejects the stored time. The time check is skipped once the distance
        // test is true.
        return GeoMath.geodesicDistance(location, location2) >= 10 || !TimeUtils.isNightAt(time, this.time)
    }

    /** The Sun's apparent ecliptic longitude (solar longitude) at [time], in degrees 0 to 360; NaN without a time. */
    val solarLongitude: Double
        get() {
            val millis = time ?: return Double.NaN
            val t = app.astro.AstroCalculator.julianCentury(app.dof.JulianDate.millisToJulian(millis))
            return app.dof.JulianDate.normalizeDegrees(AstroProvider.calculator().apparentLongitude(t))
        }

    /** Sun and moon altitude and azimuth, filled by TileInfoProvider.positionsAt */
    var sunAltitude: Double = 0.0
    var sunAzimuth: Double = 0.0
    var moonAltitude: Double = 0.0
    var moonAzimuth: Double = 0.0

    /**
     * The Moon's phase angle from its elongation (rightAscension as SolarCalculator fills it): 0
     * full, 180 new, below 180 while waxing; its phase and the tilt of its lit side.
     */
    val moonPhase: Double get() = ((540.0 - rightAscension) % 360.0 + 360.0) % 360.0
    val moonPhaseType: DirectionSolver? get() = direction
    val moonAngle: Double get() = declination
}
