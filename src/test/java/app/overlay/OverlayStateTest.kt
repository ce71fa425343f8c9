/*
 * Sets OverlayState's camera and scene pins and camera settings directly, then checks what it
 * derives from them: the distance in millimetres and the bearing, the lens's field of view, and
 * the wedge edges around the heading. OverlayState is shared static state, so each test sets
 * everything it reads.
 */
package app.overlay

import geo.LatLng2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The camera and scene pins: distance and bearing between them, and the field-of-view wedge. */
@RunWith(RobolectricTestRunner::class)
class OverlayStateTest {

    /**
     * Puts the camera at 0, 0 and the scene at 0, 1: one degree east along the equator.
     */
    private fun pinsOnTheEquator() {
        OverlayState.setCameraPositionValue(LatLng2(0.0, 0.0))
        OverlayState.setCameraLocked(true)
        OverlayState.setSceneLocked(true)
        OverlayState.setScenePosition(LatLng2(0.0, 1.0))
    }

    @Test
    fun distanceAndBearingBetweenThePins() {
        pinsOnTheEquator()
        // Along the equator the geodesic is the equator: a × 1° = 6378137 m × π / 180 = 111319.49 m,
        // kept in millimetres, due east.
        assertEquals(111_319_490.0, OverlayState.getDistance(), 10.0)
        assertEquals(90.0, OverlayState.getBearing(), 1e-9)

        // Turning the scene to the north keeps its distance from the camera.
        OverlayState.moveSceneToBearing(0.0)
        // The tolerance is 1 m, since the scene has moved off the equator.
        assertEquals(111_319_490.0, OverlayState.getDistance(), 1000.0)
        assertEquals(0.0, OverlayState.getBearing(), 0.01)
    }

    @Test
    fun fieldOfViewWedgeOf50mmOnFullFrame() {
        // Landscape, so the 36 mm side is horizontal.
        OverlayState.setPortrait(false)
        OverlayState.setHeading(90.0)
        OverlayState.setFocalLength(50.0)
        // 36 × 24 mm frame: 2 atan(36 / 100) = 39.598°, 2 atan(24 / 100) = 26.992°.
        assertEquals(39.598, OverlayState.getHorizontalFov(), 0.001)
        assertEquals(26.992, OverlayState.getVerticalFov(), 0.001)
        // The wedge edges lie half the field of view either side of the heading.
        assertEquals(109.799, OverlayState.getAngle1(), 0.001)
        assertEquals(70.201, OverlayState.getAngle2(), 0.001)
    }

    @Test
    fun aSceneDistanceOfZeroLeavesTheScene() {
        pinsOnTheEquator()
        // A zero distance leaves the scene exactly where it was, one degree east, and the distance
        // unchanged.
        OverlayState.moveSceneToDistance(0.0)
        assertEquals(1.0, OverlayState.getScenePosition()!!.longitude, 0.0)
        assertEquals(111_319_490.0, OverlayState.getDistance(), 10.0)
    }
}
