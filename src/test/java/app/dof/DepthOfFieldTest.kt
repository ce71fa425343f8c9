/*
 * Checks the depth-of-field formulas with hand-worked numbers (50 mm, f/8, 0.03 mm circle of
 * confusion, all in millimetres), and that focus stacking rejects a start of zero.
 */
package app.dof

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class DepthOfFieldTest {

    @Test
    fun limitsAt50mmF8FocusedAt5m() {
        // H = f² / (N c) + f = 2500 / (8 × 0.03) + 50 = 10466.67 mm.
        val hyperfocal = DepthOfFieldCalculator.hyperfocalDistance(50.0, 8.0, 0.03)
        assertEquals(10466.67, hyperfocal, 0.01)
        // Near = s (H - f) / (H + s - 2f) = 5000 × 10416.67 / 15366.67 = 3389.37 mm.
        assertEquals(3389.37, DepthOfFieldCalculator.nearLimit(5000.0, hyperfocal, 50.0), 0.01)
        // Far = s (H - f) / (H - s) = 5000 × 10416.67 / 5466.67 = 9527.44 mm.
        assertEquals(9527.44, DepthOfFieldCalculator.farLimit(5000.0, hyperfocal, 50.0), 0.01)
    }

    @Test
    fun focusStackNeedsAPositiveStart() {
        // A start distance of 0 gives null rather than a list of steps.
        assertNull(DepthOfFieldCalculator.focusStackingSteps(0.0, 10466.67, 50.0, 8.0, 10))
    }
}
