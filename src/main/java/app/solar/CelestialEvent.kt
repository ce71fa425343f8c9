/*
 * Each event pairs a body with an optional Moon phase; a phase event is neither a rise nor a set.
 */
package app.solar

import app.astro.DirectionSolver

/**
 * What the Sun/Moon finder searches for: the Sun or the Moon rising or setting, or the Moon at a
 * phase. bodyType is 0 for the Sun and 1 for the Moon.
 */
enum class CelestialEvent(val bodyType: Int, private val phase: DirectionSolver?) {
    Sunrise(0, null),
    Sunset(0, null),
    Moonrise(1, null),
    Moonset(1, null),
    FullMoon(1, DirectionSolver.Full),
    GibbousMoon(1, DirectionSolver.WaxingGibbous),
    CrescentMoon(1, DirectionSolver.WaxingCrescent),
    QuarterMoon(1, DirectionSolver.FirstQuarter),
    NewMoon(1, DirectionSolver.New);

    /**
     * Only the two rises count as rising: both sets and every phase event give false.
     */
    val isRising: Boolean get() = this == Sunrise || this == Moonrise

    /** The Moon phase searched for; null for a plain rise or set. */
    fun getSolver(): DirectionSolver? = phase
}
