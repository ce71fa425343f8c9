/*
 * Picks the leading one of two directions by folding their difference into the range 0 to 360.
 */
package com.dorvodor.photographertools.common.simulate

/**
 * Angles of the edges the deep-sky pictures are laid along.
 */
object AngleConverter {

    /**
     * Of two edge directions (degrees, 0 to 360), the one the other follows counter-clockwise
     * within half a turn: 350 and 80 give 350, 80 and 350 give 350 too.
     */
    fun normalizeAngle(angle1: Double, angle2: Double): Double {
        // Adding 360 before the second % keeps delta non-negative, since % keeps the dividend's
        // sign: 80 - 350 gives -270, which becomes 90.
        val delta = ((angle2 - angle1) % 360.0 + 360.0) % 360.0
        return if (delta <= 180.0) angle1 else angle2
    }
}
