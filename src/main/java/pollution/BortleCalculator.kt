/*
 * Works in a fixed order: calculateBortleMagnitude turns mcd/m² into mag/arcsec², and that
 * magnitude then feeds calculateBortleIndex or calculateSkyBrightness. calculateLimitingMagnitude
 * needs only the raw brightness. ColorScale runs the same chain for its legend labels.
 */
package pollution

import kotlin.math.log10
import kotlin.math.pow

/**
 * Converts an artificial sky brightness (mcd/m², added to the natural sky) into the zenith sky
 * brightness in mag/arcsec², its Bortle class, its multiple of the natural sky and the naked-eye
 * limiting magnitude (MineZo keeps the last two under each other's names).
 */
object BortleCalculator {
    // Natural sky brightness in mcd/m² and the same in mag/arcsec².
    private const val NATURAL_SKY = 0.171168465
    private const val NATURAL_MAGNITUDE = 22.0

    // Darkest sky brightness (mag/arcsec²) of Bortle classes 1 to 8; anything brighter is class 9.
    private val classBounds = doubleArrayOf(21.99, 21.89, 21.69, 20.49, 19.50, 18.94, 18.38, 18.00)

    /**
     * Zero artificial light gives a ratio of 1 and so 22.0. An input equal to NATURAL_SKY doubles
     * the light: 22 − 2.5·log10(2) ≈ 21.25. An input at or below −NATURAL_SKY has no logarithm and
     * gives NaN or −Infinity.
     */
    fun calculateBortleMagnitude(factor: Double): Double =
        NATURAL_MAGNITUDE - 2.5 * log10((factor + NATURAL_SKY) / NATURAL_SKY)

    /** Index 0..8 for Bortle classes 1..9. */
    fun calculateBortleIndex(magnitude: Double): Int {
        // The bounds fall from dark to bright, so the first bound the magnitude reaches gives its
        // class. For example, 21.25 passes 21.99, 21.89 and 21.69 and meets 20.49, which gives
        // index 3 (class 4).
        val index = classBounds.indexOfFirst { magnitude >= it }
        // A sky brighter than 18.00 meets no bound and becomes index 8, class 9; NaN meets none
        // either and ends up there too.
        return if (index < 0) classBounds.size else index
    }

    /**
     * Naked-eye limiting magnitude at the zenith for a sky of this brightness (mag/arcsec²); the
     * dark-sky page shows it as the limiting magnitude.
     */
    fun calculateSkyBrightness(magnitude: Double): Double =
        7.93 - 5 * log10(10.0.pow(4.316 - magnitude / 5) + 1)

    /**
     * Total sky brightness as a multiple of the natural sky for an artificial brightness (mcd/m²);
     * the dark-sky page shows it as the factor to the natural sky.
     */
    fun calculateLimitingMagnitude(factor: Double): Double = (factor + NATURAL_SKY) / NATURAL_SKY
}
