package app.solar

import app.dof.GeoMath
import app.dof.TimeUtils
import geo.LatLng2

/**
 * Sun rise/set times for a specific day.
 */
class SunTimes {
    /** Location used for calculation (null if not calculated) */
    var location: LatLng2? = null

    /** Time when times were calculated (millis since epoch) */
    var time: Long? = null

    /** Azimuth at sunrise */
    var sunriseAzimuth: Double = 0.0

    /** Sunrise time (millis since epoch, null if sun doesn't rise) */
    var sunrise: Long? = null

    /** Azimuth at sunset */
    var sunsetAzimuth: Double = 0.0

    /** Sunset time (millis since epoch, null if sun doesn't set) */
    var sunset: Long? = null

    /** Azimuth at twilight start */
    var twilightStartAzimuth: Double = 0.0

    /** Twilight start time (millis since epoch) */
    var twilightStart: Long? = null

    /** Azimuth at twilight end */
    var twilightEndAzimuth: Double = 0.0

    /** Twilight end time (millis since epoch) */
    var twilightEnd: Long? = null

    /**
     * Check whether these times must be recalculated for the given location and time.
     * Returns true if no location is stored, the locations are 500 or more apart,
     * the time is not within the stored day, or any rise/set time is missing.
     */
    fun isPolar(location: LatLng2, time: Long): Boolean {
        // With no stored location the result is always true.
        val location2 = this.location ?: return true
        // Uses a 500 threshold, wider than SunPosition's 10. It also returns true whenever any
        // rise, set or twilight time is null, so a day lacking one of them is recalculated on
        // every call.
        return GeoMath.geodesicDistance(location2, location) >= 500 || !TimeUtils.isWithinDay(time, this.time)
                || sunrise == null || sunset == null || twilightStart == null || twilightEnd == null
    }
}
