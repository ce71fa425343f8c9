/*
 * Turns a phase angle into a DirectionSolver phase through StringUtils.illuminationPercent and
 * DirectionSolver.resolve.
 */
package solar

import app.astro.DirectionSolver
import com.solriza.photo.StringUtils

/** The Moon's phase from its phase angle (see [MoonInfo.illumination]). */
object MoonPhase {
    /**
     * The phase for a Moon at [phaseAngle] degrees; a negative [elongation] takes the elongation
     * from the phase angle (180° less it). Null when the angle is not a number.
     */
    fun fromIllumination(elongation: Double, phaseAngle: Double): DirectionSolver? {
        // For example, elongation -1 with phase angle 30 gives e = 150; zero counts as given.
        val e = if (elongation >= 0.0) elongation else 180.0 - phaseAngle
        return DirectionSolver.resolve(StringUtils.illuminationPercent(phaseAngle), e)
    }
}
