package app.solar

import app.dof.GeoMath
import app.dof.TimeUtils
import geo.LatLng2

/**
 * Moon rise/set times for a specific day.
 */
class MoonTimes {
    /** Moonrise time (millis since epoch) */
    var moonriseTime: Long? = null

    /** Azimuth at moonrise */
    var moonriseAzimuth: Double = 0.0

    /** Moonset time (millis since epoch) */
    var moonsetTime: Long? = null

    /** Azimuth at moonset */
    var moonsetAzimuth: Double = 0.0

    /** Location used for calculation (null if not calculated) */
    var location: LatLng2? = null

    /** Reference time (millis since epoch) compared in isUnreachableAt */
    var riseTime: Long? = null

    /** Azimuth at rise time */
    var riseAzimuth: Double = 0.0

    /** Set time as timestamp (millis since epoch) */
    var setTime: Long? = null

    /** Azimuth at set time */
    var azimuth: Double = 0.0

    /** High transit time as timestamp (millis since epoch) */
    var highTransitTime: Long? = null

    /** Altitude at high transit */
    var highTransitAltitude: Double = 0.0

    /** Low transit time as timestamp (millis since epoch) */
    var lowTransitTime: Long? = null

    /** Altitude at low transit */
    var lowTransitAltitude: Double = 0.0

    /** Dawn time (millis since epoch) */
    var dawnTime: Long? = null

    /** Altitude at dawn */
    var dawnAltitude: Double = 0.0

    /** Dusk time (millis since epoch) */
    var duskTime: Long? = null

    /** Altitude at dusk */
    var duskAltitude: Double = 0.0

    /** Civil dawn time (millis since epoch) */
    var civilDawnTime: Long? = null

    /** Altitude at civil dawn */
    var civilDawnAltitude: Double = 0.0

    /** Civil dusk time (millis since epoch) */
    var civilDuskTime: Long? = null

    /** Altitude at civil dusk */
    var civilDuskAltitude: Double = 0.0

    /** Noon time as timestamp (millis since epoch) */
    var noonTime: Long? = null

    /** Nautical dawn time (millis since epoch) */
    var nauticalDawnTime: Long? = null

    /** Altitude at nautical dawn */
    var nauticalDawnAltitude: Double = 0.0

    /** Nautical dusk time (millis since epoch) */
    var nauticalDuskTime: Long? = null

    /** Altitude at nautical dusk */
    var nauticalDuskAltitude: Double = 0.0

    /** Astronomical dawn time (millis since epoch) */
    var astroDawnTime: Long? = null

    /** Altitude at astronomical dawn */
    var astroDawnAltitude: Double = 0.0

    /** Astronomical dusk time (millis since epoch) */
    var astroDuskTime: Long? = null

    /** Altitude at astronomical dusk */
    var astroDuskAltitude: Double = 0.0

    /**
     * Check whether these times must be recalculated for the given location and time.
     * Returns true if no location is stored, the locations are 500 or more apart,
     * or the time is not within the stored day.
     */
    fun isUnreachableAt(location: LatLng2, time: Long): Boolean {
        // A MoonTimes that was never given a location always returns true, whatever its time
        // fields hold.
        val location2 = this.location ?: return true
        // The day test compares only against riseTime, not moonriseTime or any transit or twilight
        // field, so the cached times are judged current through that one value. Unlike SunTimes,
        // null event times never force a recalculation. Only a distance of 500 or more, or a time
        // outside the stored day, returns true.
        return GeoMath.geodesicDistance(location, location2) >= 500 || !TimeUtils.isWithinDay(time, riseTime)
    }
}
