package pollution

import kotlin.math.log10
import kotlin.math.pow

/**
 * Converts an artificial sky brightness (mcd/m², added to the natural sky) into the zenith sky
 * brightness in mag/arcsec², its Bortle class, its multiple of the natural sky and the naked-eye
 * limiting magnitude.
 */
object BortleCalculator {
    // Natural sky brightness in mcd/m² and the same in mag/arcsec².
    private const val NATURAL_SKY = 0.171168465
    private const val NATURAL_MAGNITUDE = 22.0

    // Darkest sky brightness (mag/arcsec²) of Bortle classes 1 to 8; anything brighter is class 9.
    private val classBounds = doubleArrayOf(21.99, 21.89, 21.69, 20.49, 19.50, 18.94, 18.38, 18.00)

    fun calculateBortleMagnitude(factor: Double): Double =
        NATURAL_MAGNITUDE - 2.5 * log10((factor + NATURAL_SKY) / NATURAL_SKY)

    /** Index 0..8 for Bortle classes 1..9. */
    fun calculateBortleIndex(magnitude: Double): Int {
        val index = classBounds.indexOfFirst { magnitude >= it }
        return if (index < 0) classBounds.size else index
    }

    /** Sky brightness as a multiple of the natural sky. */
    fun calculateSkyBrightness(magnitude: Double): Double =
        10.0.pow(0.4 * (NATURAL_MAGNITUDE - magnitude))

    /** Naked-eye limiting magnitude at the zenith for the sky brightness the factor gives. */
    fun calculateLimitingMagnitude(factor: Double): Double {
        val magnitude = calculateBortleMagnitude(factor)
        return 7.93 - 5 * log10(10.0.pow(4.316 - magnitude / 5) + 1)
    }
}
