/*
 * Maps a B-V colour index to a drawing colour by interpolating linearly between fixed stops.
 * Values beyond the first or last stop get that end's colour.
 */
package app.ephemeris2

/**
 * The colour a star is drawn in, from its B-V colour index: blue-white for hot stars, yellow for
 * sun-like ones (about 0.65), orange to red for cool ones.
 */
object StarColors {

    /**
     * The stops rise strictly and pair one-to-one with colors, so both arrays must keep the same
     * length and order.
     */
    private val indexes = doubleArrayOf(-0.4, 0.0, 0.3, 0.65, 1.0, 1.5, 2.0)
    private val colors = intArrayOf(
        0xFF9BB2FF.toInt(), 0xFFCAD7FF.toInt(), 0xFFF8F7FF.toInt(), 0xFFFFF4EA.toInt(),
        0xFFFFD2A1.toInt(), 0xFFFFB46B.toInt(), 0xFFFF9944.toInt()
    )

    /** Linear between the listed indexes; below the first or above the last, that end's colour. */
    fun colorFor(colorIndex: Double): Int {
        if (colorIndex <= indexes[0]) return colors[0]
        for (i in 1 until indexes.size) {
            if (colorIndex <= indexes[i]) {
                // p is how far the index lies between the two stops: 0.15 falls between 0.0 and
                // 0.3, so p = 0.15 / 0.3 = 0.5, halfway from colors[1] to colors[2].
                val p = (colorIndex - indexes[i - 1]) / (indexes[i] - indexes[i - 1])
                return ColorUtils2.blendColors(colors[i - 1], colors[i], p)
            }
        }
        return colors[colors.size - 1]
    }
}
