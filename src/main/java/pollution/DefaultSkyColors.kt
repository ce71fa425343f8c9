/*
 * Holds nine colours for ValueScale's classes 0..8 (eight levels give nine classes); colors()
 * returns the array itself.
 */
package pollution

/**
 * Colours of the radiance classes of ValueScale (VIIRS layers), darkest sky first; one per class.
 */
object DefaultSkyColors {
    private val colors = intArrayOf(
        0xFF000000.toInt(), 0xFF1A1A4D.toInt(), 0xFF2154D8.toInt(), 0xFF1FA12A.toInt(),
        0xFFB8A625.toInt(), 0xFFBF641E.toInt(), 0xFFE02020.toInt(), 0xFFF08080.toInt(),
        0xFFFFFFFF.toInt()
    )

    fun colors(): IntArray = colors
}
