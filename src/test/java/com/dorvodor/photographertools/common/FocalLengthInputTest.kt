/*
 * Follows the stars page's focal length from choice to drawing. The list dialog's rows are maps
 * with value and description entries, and picking a row sets OverlayState's focal length. A long
 * press on the star's azimuth aims the camera and puts the overlay in focal length mode. The
 * renderer then draws the wedge from the pin's screen point. The steps share OverlayState and the
 * map, so they must run in this order. Base is the common MainActivity, whose static mapView is
 * the map the overlay draws over.
 */
package com.dorvodor.photographertools.common

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import app.ephemeris2.EphemerisType
import app.ephemeris2.SelectionState
import app.overlay.CaptureMode
import app.overlay.OverlayState
import com.dorvodor.photographertools.MainActivity
import geo.LatLng2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import com.dorvodor.photographertools.common.MainActivity as Base

/** The stars page's focal length list gives each lens its 500-rule exposure, a pick sets the focal length, and the wedge shows it. */
@RunWith(RobolectricTestRunner::class)
class FocalLengthInputTest {

    @Test
    fun focalLengthPickedOnTheStarsPageIsSet() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        OverlayState.setCameraPositionValue(LatLng2(30.0, 0.0))
        OverlayState.setCameraLocked(true)
        activity.findViewById<View>(EphemerisType.Stars.nameRes).performClick()
        activity.sceneFragment.starsPanel.rootView!!.findViewById<View>(R.id.text_focal_length).performClick()

        val list = ShadowAlertDialog.getLatestAlertDialog().listView
        // Rows are found by their value text rather than by position. first fails the test if
        // there is no 50 mm row.
        val row = (0 until list.adapter.count).first { (list.adapter.getItem(it) as Map<*, *>)["value"] == "50 mm" }
        // By hand: full frame (36 mm wide), 500 / 50 mm = 10 s.
        assertEquals("< 10\"", (list.adapter.getItem(row) as Map<*, *>)["description"].toString())
        shadowOf(list).performItemClick(row)
        // The zero delta demands exactly 50.
        assertEquals(50.0, OverlayState.getFocalLength(), 0.0)

        // A long press on the star's azimuth turns the camera to it, and the map shows the wedge:
        // 2 atan(36 / 100) = 39.60 degrees wide, its edges 19.80 either side of the star.
        activity.sceneFragment.starsPanel.rootView!!.findViewById<View>(R.id.star_azimuth).performLongClick()
        assertEquals(CaptureMode.FocalLength, OverlayState.getMode())
        assertEquals(SelectionState.azimuth, OverlayState.getHeading(), 1e-9)
        // The edges sit half the field of view either side of the azimuth, wrapped into 0 to 360.
        // For example, an azimuth of 350 gives edges at 9.80 and 330.20.
        assertEquals((SelectionState.azimuth + 19.80) % 360, OverlayState.getAngle1(), 0.01)
        assertEquals((SelectionState.azimuth - 19.80 + 360) % 360, OverlayState.getAngle2(), 0.01)

        // The map moves under the locked camera pin: the wedge's edges start from its new screen point.
        Base.mapView!!.moveCamera(LatLng2(30.01, 0.01), 12f)
        // A 480 x 800 bitmap-backed canvas lets the renderer draw off screen, and Robolectric's
        // shadow canvas records each line drawn.
        val canvas = Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888))
        activity.overlayView!!.renderer.draw(canvas)
        val pin = Base.mapView!!.toScreenLocation(LatLng2(30.0, 0.0))!!
        val edge = shadowOf(canvas).getDrawnLine(0)
        // The first line drawn must start at the pin's current screen point. Its integer
        // coordinates are widened to floats for the comparison.
        assertEquals(listOf(pin.x.toFloat(), pin.y.toFloat()), listOf(edge.startX, edge.startY))
    }
}
