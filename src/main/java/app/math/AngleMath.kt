/*
 * Two independent spherical-astronomy formulas that share no state; both compute in radians and
 * return plain numbers.
 */
package app.math

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

/** Angles of the Moon's phase and of the stars' paths. */
object AngleMath {
    /**
     * Illuminated fraction (0 to 1) of the Moon's disc at Julian day [jd], from the phase angle of
     * Meeus, Astronomical Algorithms, 48.4 (accurate to about 0.01).
     */
    fun illuminationAt(jd: Double): Double {
        // Julian centuries from JD 2451545.0: that day gives t = 0, and 36525 days later gives t =
        // 1.
        val t = (jd - 2451545.0) / 36525.0
        val d = Math.toRadians(297.8501921 + 445267.1114034 * t)
        val m = Math.toRadians(357.5291092 + 35999.0502909 * t)
        val mPrime = Math.toRadians(134.9633964 + 477198.8675055 * t)
        val phaseAngle = Math.toRadians(180.0) - d -
                Math.toRadians(6.289) * sin(mPrime) + Math.toRadians(2.100) * sin(m) -
                Math.toRadians(1.274) * sin(2 * d - mPrime) - Math.toRadians(0.658) * sin(2 * d) -
                Math.toRadians(0.214) * sin(2 * mPrime) - Math.toRadians(0.110) * sin(d)
        // A phase angle of 0 gives (1 + 1) / 2 = 1, a fully lit disc; 180° gives (1 − 1) / 2 = 0.
        return (1.0 + cos(phaseAngle)) / 2.0
    }

    /**
     * The angle (degrees) between the horizon and the path a star follows at [altitude] and
     * [azimuth] (from north through east) for an observer at [latitude]: the parallactic angle,
     * 0 on the meridian, positive east of it. The diurnal path does not depend on [longitude].
     */
    fun angleAt(altitude: Double, azimuth: Double, latitude: Double, longitude: Double): Double {
        val h = Math.toRadians(altitude)
        val a = Math.toRadians(azimuth)
        val phi = Math.toRadians(latitude)
        // Sine of the star's declination, recovered from altitude, azimuth and latitude.
        val sinDec = sin(h) * sin(phi) + cos(h) * cos(phi) * cos(a)
        // atan2 keeps the signs of both parts, so the result spans −180 to 180. On the meridian
        // sin(a) is 0, so the angle there is 0 or 180 by the sign of the second part.
        return Math.toDegrees(atan2(sin(a) * cos(phi) * cos(h), sin(phi) - sinDec * sin(h)))
    }
}
