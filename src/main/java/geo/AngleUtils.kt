/*
 * Radian conversion in plain arithmetic, plus compass helpers built on normalizeAngle; each
 * conversion pair gives identical results.
 */
package geo

/**
 * Degree/radian conversion and angles on the compass circle.
 */
object AngleUtils {

    fun toRadians(degrees: Double): Double = degrees * Math.PI / 180.0

    fun toDegrees(radians: Double): Double = radians * 180.0 / Math.PI

    fun degreesToRadians(degrees: Double): Double = toRadians(degrees)

    fun radiansToDegrees(radians: Double): Double = toDegrees(radians)

    /** The same direction in [0, 360): -10 gives 350, 370 gives 10. */
    fun normalizeAngle(degrees: Double): Double {
        // % keeps the sign of the dividend, so -10 % 360 is -10 and needs the added 360.
        val angle = degrees % 360.0
        return if (angle < 0.0) angle + 360.0 else angle
    }

    /** Clockwise turn from one direction to the other, in [0, 360): 350 to 10 gives 20. */
    fun positiveAngleDiff(from: Double, to: Double): Double = normalizeAngle(to - from)
}
