/*
 * levelFor counts the levels at or below the radiance; for example, 3.0 reaches 0.25, 0.5, 1.0 and
 * 2.0, giving class 4 of 0..8.
 */
package pollution

/**
 * Classes of satellite-measured upward radiance (nW/cm²/sr); each level doubles the one before.
 * Class 0 lies below the first level, the last class above the last level.
 */
object ValueScale {
    private val levels = doubleArrayOf(0.25, 0.5, 1.0, 2.0, 4.0, 8.0, 16.0, 32.0)

    fun levelFor(radiance: Double): Int = levels.count { it <= radiance }
}
