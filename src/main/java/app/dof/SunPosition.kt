/*
 * Carries a sun position as plain read-only values, with static helpers for floor-based modulo,
 * conversion from degrees to radians and squaring.
 */
package app.dof

import kotlin.math.floor

/**
 * The sun's geocentric distance and its x, y, z components in km (equatorial frame, z toward the
 * pole), as GeoMath.sunPosition works them out, with the small angle helpers it uses.
 */
class SunPosition(val distance: Double, val x: Double, val y: Double, val z: Double) {

    /**
     * Unlike the % operator, which gives -30 for -30 % 360, mod keeps the sign of the divisor.
     */
    companion object {
        /** Floor-based remainder in [0, divisor): mod(-30, 360) is 330. */
        fun mod(value: Double, divisor: Double): Double = value - floor(value / divisor) * divisor

        fun toRadians(degrees: Double): Double = Math.toRadians(degrees)

        fun square(value: Double): Double = value * value
    }
}
