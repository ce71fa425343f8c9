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

    fun getLevels(): DoubleArray = levels

    /** The class of an artificial brightness given in mcd/m². */
    fun levelFor(brightness: Double): Int {
        val ratio = brightness / NATURAL_SKY
        return levels.count { it <= ratio }
    }
}
