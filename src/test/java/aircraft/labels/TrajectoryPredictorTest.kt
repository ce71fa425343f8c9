/*
 * Checks one predicted step of TrajectoryPredictor against a hand computation, and that a latitude
 * beyond the pole is refused.
 */
package aircraft.labels

import org.junit.Assert.assertEquals
import org.junit.Test

class TrajectoryPredictorTest {

    @Test
    fun eastboundStepWidensWithLatitude() {
        // 300 kn = 506.343 ft/s; 60 s = 30,380.58 ft = 30,380.58 / 20,925,646.3 rad = 0.083184°,
        // divided by cos 60° = 0.5 going east. 10,000 ft + 600 ft/min for 1 min = 3,230.88 m.
        val path = TrajectoryPredictor.predictPath(60.0, 20.0, 300.0, 90.0, 10000.0, 600.0, 60, 60)

        // A single step of 60 s, so the path holds the start and one predicted point.
        assertEquals(2, path.size)
        // A track of 90° is due east, so the latitude stays at 60 and only the longitude grows, by
        // 0.166368° at cos 60°.
        assertEquals(60.0, path[1].latitude, 1e-9)
        assertEquals(20.166368, path[1].longitude, 1e-6)
        assertEquals(3230.88, path[1].altitude, 1e-9)
        assertEquals(60.0, path[1].time, 0.0)
    }

    @Test(expected = IllegalArgumentException::class)
    fun latitudeBeyondThePoleIsRefused() {
        // A latitude of 91 lies outside ±90, so predictPath throws IllegalArgumentException.
        TrajectoryPredictor.predictPath(91.0, 20.0, 300.0, 90.0, 10000.0, 0.0, 60, 60)
    }
}
