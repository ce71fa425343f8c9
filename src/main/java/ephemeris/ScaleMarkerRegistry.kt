/*
 * Wraps kotlin.math so the orbit code passes and gets angles in degrees, converting to radians
 * only inside each call. wrap360 uses floor, so negative input lands in range (-10 gives 350), and
 * wrap180 turns 190 into -170.
 */
package ephemeris

import kotlin.math.atan
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.sin

/** Trigonometry in degrees and hours for the orbit code of this package. */
object ScaleMarkerRegistry {
    fun sinDeg(degrees: Double): Double = sin(Math.toRadians(degrees))

    fun cosDeg(degrees: Double): Double = cos(Math.toRadians(degrees))

    fun atanDeg(value: Double): Double = Math.toDegrees(atan(value))

    /**
     * The result lies in [-180, 180], with the quadrant taken from the signs of both arguments.
     */
    fun atan2Deg(y: Double, x: Double): Double = Math.toDegrees(atan2(y, x))

    /** Sine and cosine of an hour angle given in hours (15 degrees each). */
    fun sinHourAngle(hours: Double): Double = sinDeg(hours * 15.0)

    fun cosHourAngle(hours: Double): Double = cosDeg(hours * 15.0)

    /** The angle in [0, 360). */
    fun wrap360(degrees: Double): Double = degrees - floor(degrees / 360.0) * 360.0

    /** The angle in [-180, 180). */
    fun wrap180(degrees: Double): Double = wrap360(degrees + 180.0) - 180.0
}
