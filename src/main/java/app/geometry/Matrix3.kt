/*
 * Row-major 3×3 matrix, built only through the rotationX and rotationZ factories and applied to
 * plain vectors by multiply. It multiplies the rows by the column (x, y, z). To combine turns,
 * apply one matrix and feed its result to the next; there is no matrix product.
 */
package app.geometry

import kotlin.math.cos
import kotlin.math.sin

/**
 * A 3 × 3 rotation matrix (row-major) for turning directions on the map overlay: x to the right,
 * y down the screen, z up out of the ground. Angles are in radians; a positive turn about z runs
 * clockwise on the screen.
 */
class Matrix3 private constructor(private val m: DoubleArray) {

    /** The vector (x, y, z) turned by this matrix. */
    fun multiply(x: Double, y: Double, z: Double): Vector3 = Vector3(
        m[0] * x + m[1] * y + m[2] * z,
        m[3] * x + m[4] * y + m[5] * z,
        m[6] * x + m[7] * y + m[8] * z,
    )

    /**
     * Plain result holder with no arithmetic of its own.
     */
    class Vector3(val x: Double, val y: Double, val z: Double)

    companion object {
        /** Tilts about the x axis: y shrinks by cos(angle) and takes -z·sin(angle). */
        fun rotationX(angle: Double): Matrix3 {
            val c = cos(angle)
            val s = sin(angle)
            // Rows give y' = c·y − s·z and z' = s·y + c·z; at 90° the vector (0, 1, 0) becomes (0,
            // 0, 1).
            return Matrix3(doubleArrayOf(1.0, 0.0, 0.0, 0.0, c, -s, 0.0, s, c))
        }

        /** Turns about the z axis: (0, -1, 0) (up the screen) by 90° gives (1, 0, 0). */
        fun rotationZ(angle: Double): Matrix3 {
            val c = cos(angle)
            val s = sin(angle)
            // At 90°, c = 0 and s = 1, so x' = −y and y' = x.
            return Matrix3(doubleArrayOf(c, -s, 0.0, s, c, 0.0, 0.0, 0.0, 1.0))
        }
    }
}
