/*
 * Computes a calculator's position result for one instant, passing the elevation through to
 * computeRiseSet.
 */
package app.astro

/** Position of a calculator's body at an instant, as its computeRiseSet gives it. */
object PositionFactory {
    fun calculate(calculator: AstroCalculator, latitude: Double, longitude: Double, time: Long, flags: Int, elevation: Double = 0.0): EphemerisResult =
        calculator.computeRiseSet(latitude, longitude, time, flags, elevation)
}
