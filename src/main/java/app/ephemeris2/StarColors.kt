package app.ephemeris2

import android.graphics.Color

/**
 * The colour a star is drawn in, from its B-V colour index: blue-white for hot stars, yellow for
 * sun-like ones (about 0.65), orange to red for cool ones.
 */
object StarColors {

    private val indexes = doubleArrayOf(-0.4, 0.0, 0.3, 0.65, 1.0, 1.5, 2.0)
    private val colors = intArrayOf(
        0x9BB2FF, 0xCAD7FF, 0xF8F7FF, 0xFFF4EA, 0xFFD2A1, 0xFFB46B, 0xFF9944
    )

    /** Linear between the listed indexes; below the first or above the last, that end's colour. */
    fun colorFor(colorIndex: Double): Int {
        if (colorIndex <= indexes[0]) return Color.rgb(colors[0] shr 16, colors[0] shr 8 and 0xFF, colors[0] and 0xFF)
        for (i in 1 until indexes.size) {
            if (colorIndex <= indexes[i]) {
                val p = (colorIndex - indexes[i - 1]) / (indexes[i] - indexes[i - 1])
                val a = colors[i - 1]
                val b = colors[i]
                return Color.rgb(
                    mix(a shr 16, b shr 16, p), mix(a shr 8 and 0xFF, b shr 8 and 0xFF, p), mix(a and 0xFF, b and 0xFF, p)
                )
            }
        }
        val last = colors[colors.size - 1]
        return Color.rgb(last shr 16, last shr 8 and 0xFF, last and 0xFF)
    }

    private fun mix(a: Int, b: Int, p: Double): Int = Math.round(a + (b - a) * p).toInt()
}
