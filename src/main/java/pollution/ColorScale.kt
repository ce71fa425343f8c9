/*
 * Sorts artificial brightness into 14 classes by its ratio to the natural sky and builds the
 * legend texts for them. levelFor counts the levels at or below the ratio, so 13 levels give
 * classes 0..13, matching the 14 entries of colorsDark and colorsLight. The label functions
 * convert a class's ratio bounds into other units through BortleCalculator and print them with
 * range. colorIndexFor links a colour class to the Bortle classes its bounds cover.
 */
package pollution

/**
 * Classes of artificial sky brightness, as a ratio to the natural sky, and the colours the
 * light-pollution atlas images draw them in. Class 0 lies below the first level, class i between
 * levels i - 1 and i, the last class above the last level.
 */
object ColorScale {
    // Natural sky brightness in mcd/m² (22.0 mag/arcsec²).
    private const val NATURAL_SKY = 0.171168465

    // Each level is about √3 times the one before.
    private val levels = doubleArrayOf(0.01, 0.06, 0.11, 0.19, 0.33, 0.58, 1.0, 1.73, 3.0, 5.2, 9.0, 15.59, 27.0)

    // One colour per class, darkest sky first.
    val colorsDark = intArrayOf(
        0xFF000000.toInt(), 0xFF303030.toInt(), 0xFF606060.toInt(), 0xFF142F72.toInt(),
        0xFF2154D8.toInt(), 0xFF0F5714.toInt(), 0xFF1FA12A.toInt(), 0xFF6E641E.toInt(),
        0xFFB8A625.toInt(), 0xFFBF641E.toInt(), 0xFFE02020.toInt(), 0xFFF08080.toInt(),
        0xFFC8C8C8.toInt(), 0xFFFFFFFF.toInt()
    )

    /**
     * Hands out the backing array itself, not a copy, so writing into it changes levelFor and
     * every label.
     */
    fun getLevels(): DoubleArray = levels

    /** The class of an artificial brightness given in mcd/m². */
    fun levelFor(brightness: Double): Int {
        // For example, 0.05 mcd/m² ÷ 0.1712 ≈ 0.292, which reaches 0.01, 0.06, 0.11 and 0.19 but
        // not 0.33, giving class 4.
        val ratio = brightness / NATURAL_SKY
        // A ratio exactly on a level belongs to the class above that level. Zero or negative
        // brightness gives class 0.
        return levels.count { it <= ratio }
    }

    // The same classes as drawn on a light map.
    val colorsLight = intArrayOf(
        0xFFFFFFFF.toInt(), 0xFFE6E6E6.toInt(), 0xFFC8C8C8.toInt(), 0xFFB4C8F0.toInt(),
        0xFF82A0E6.toInt(), 0xFFA0DCA0.toInt(), 0xFF64C864.toInt(), 0xFFF0E678.toInt(),
        0xFFE6C83C.toInt(), 0xFFF0A050.toInt(), 0xFFE65A3C.toInt(), 0xFFD23232.toInt(),
        0xFFA01E1E.toInt(), 0xFF640A0A.toInt()
    )

    // Bounds of class [index] as ratios to the natural sky; the last class has no upper bound.
    private fun lower(index: Int): Double = if (index == 0) 0.0 else levels[index - 1]
    /**
     * Any index from 13 up is open above and gives infinity.
     */
    private fun upper(index: Int): Double = if (index >= levels.size) Double.POSITIVE_INFINITY else levels[index]

    /**
     * Converts the ratio back to mcd/m², since BortleCalculator takes absolute brightness; a ratio
     * of 0 gives 22.0.
     */
    private fun magnitudeOf(ratio: Double): Double = BortleCalculator.calculateBortleMagnitude(ratio * NATURAL_SKY)

    // "from - to" over the class's bounds; the last class, open above, shows [open] and its lower bound.
    private fun range(index: Int, digits: Int, open: String, value: (Double) -> Double): String {
        // Builds a pattern such as "%.2f". Formatting uses the default locale, so some locales
        // print a decimal comma.
        val format = "%.${digits}f"
        val from = format.format(value(lower(index)))
        // For example, labelForLevel(13) gives "> 28.00" (1 + 27) and labelForLevel(1) gives "1.01
        // - 1.06".
        return if (index >= levels.size) "$open $from" else from + " - " + format.format(value(upper(index)))
    }

    /** The Bortle class indexes (0..8) the sky of colour class [index] spans; null for no class. */
    fun colorIndexFor(index: Int): IntArray? {
        // Index 13, the open class, is still valid; anything outside 0..13 gives null.
        if (index < 0 || index > levels.size) return null
        // The darker bound has the higher magnitude and so the lower Bortle index. Class 0 spans
        // ratio 0 to 0.01, or magnitude 22.0 to about 21.989, which gives [0, 1].
        val darkest = BortleCalculator.calculateBortleIndex(magnitudeOf(lower(index)))
        // The open class reaches up to the brightest Bortle index, 8.
        val brightest = if (index >= levels.size) 8 else BortleCalculator.calculateBortleIndex(magnitudeOf(upper(index)))
        // The range is inclusive, so every index between the two ends is listed.
        return (darkest..brightest).toList().toIntArray()
    }

    /** Sky brightness (mag/arcsec²) of the value that stands for class [index] in the atlas. */
    fun labelForIndex(index: Int): String {
        // A middle class is labelled by the mean of its two bounds, and each end class by its
        // single bound. For example, class 1 uses (0.01 + 0.06) / 2 = 0.035, which gives 22 −
        // 2.5·log10(1.035) ≈ "21.96".
        val ratio = when {
            index <= 0 -> levels.first()
            index >= levels.size -> levels.last()
            else -> (levels[index - 1] + levels[index]) / 2
        }
        return "%.2f".format(magnitudeOf(ratio))
    }

    /** Sky brightness range (mag/arcsec²) of class [index], darkest first. */
    fun labelForScale(index: Int): String = range(index, 2, "<") { magnitudeOf(it) }

    /** Range of the total sky brightness of class [index] as a multiple of the natural sky. */
    fun labelForLevel(index: Int): String = range(index, 2, ">") { 1 + it }

    /** Range of the naked-eye limiting magnitude of class [index]. */
    fun rangeLabelCoarse(index: Int): String = range(index, 1, "<") { BortleCalculator.calculateSkyBrightness(magnitudeOf(it)) }

    /** Range of the artificial brightness of class [index] in µcd/m². */
    fun rangeLabelFine(index: Int): String = range(index, 2, ">") { it * NATURAL_SKY * 1000 }
}
