/*
 * Converts a body's angular position and an observer's location into altitude and azimuth at time
 * tt. The hour angle is the local sidereal time minus the body's b() value, wrapped by wrap180.
 * The a() values enter the sine and cosine terms as latitude and declination.
 */
package ephemeris

import geo.AngleUtils

class TopocentricPosition(primary: PrivateHotspotEntityInfo?, location: PrivateHotspotEntityInfo, tt: Double, refraction: Double) {
    private var altitude = 0.0
    private var azimuth = 0.0

    init {
        val gmst = EphemerisLib.Solver.siderealTime(tt)
        val localSidereal = gmst + location.b() / 15.0
        val deltaHA: Double = ScaleMarkerRegistry.wrap180(localSidereal - primary!!.b())
        val sinLat = ScaleMarkerRegistry.sinDeg(location.a())
        val cosLat = ScaleMarkerRegistry.cosDeg(location.a())
        val sinHA = ScaleMarkerRegistry.sinHourAngle(deltaHA)
        val cosHA = ScaleMarkerRegistry.cosHourAngle(deltaHA)
        val sinDec = ScaleMarkerRegistry.sinDeg(primary.a())
        val cosDec = ScaleMarkerRegistry.cosDeg(primary.a())
        val sinAlt = sinLat * sinDec + cosLat * cosDec * cosHA
        val absAlt = kotlin.math.abs(sinAlt)
        // Rounding can push sinAlt just past 1. Up to 1.000001 it is clamped to ±90 with azimuth
        // 180. Beyond that, both values stay at 0.0.
        if( absAlt > 1.0) {
            if( !(absAlt > 1.000001)) {
                altitude = if( sinAlt < 0) -90.0 else 90.0
                azimuth = 180.0
            }
        } else {
            altitude = AngleUtils.radiansToDegrees(kotlin.math.asin(sinAlt))
            val absDeg = kotlin.math.abs(altitude)
            // Near the horizon the altitude is lowered by a correction that falls linearly from
            // refraction/60 at 0 to nothing at 6. For example, refraction 34 at altitude 3
            // subtracts about 0.283.
            if( absDeg < 6.0 && refraction != 0.0)
                altitude -= (refraction / 60.0) * ((6.0 - absDeg) / 6.0)
            azimuth = ScaleMarkerRegistry.wrap360(ScaleMarkerRegistry.atan2Deg(-cosDec * sinHA, cosLat * sinDec - sinLat * cosDec * cosHA))
        }
    }

    fun getAltitude(): Double = altitude
    fun getAzimuth(): Double = azimuth
}
