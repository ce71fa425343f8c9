/*
 * Checks that dragging the scene pin on the overlay moves the scene in OverlayState, which then
 * reports a due-north bearing and the distance to it, and that panning the map redraws both locked
 * pins shifted by the pan. The test drives the real activity: the map camera and OverlayState are
 * set first, the overlay is drawn once so its renderer knows where the pin head sits, and touch
 * events are then dispatched straight to the overlay view.
 */
package com.dorvodor.photographertools

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import app.overlay.OverlayState
import com.dorvodor.photographertools.common.MainActivity as BaseMainActivity
import geo.LatLng2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Dragging the scene pin over the map moves the scene, and the distance and bearing follow. */
@RunWith(RobolectricTestRunner::class)
class PinDragTest {

    @Test
    fun draggingTheScenePinNorthOfTheCameraGivesBearingNorthAndItsDistance() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Runs the main-thread work that setup posted, before BaseMainActivity.mapView is read as
        // non-null on the next line.
        shadowOf(Looper.getMainLooper()).idle()
        BaseMainActivity.mapView!!.moveCamera(LatLng2(0.0, 0.0), 10f)
        OverlayState.setCameraPosition(LatLng2(0.0, 0.0))
        OverlayState.setCameraLocked(true)
        OverlayState.setSceneLocked(true)
        OverlayState.setScenePosition(LatLng2(0.0, 0.1))
        val overlay = activity.overlayView!!
        // Draws into an off-screen bitmap of the overlay's size; scenePinRect and the pin points
        // are read only after this draw.
        overlay.draw(Canvas(Bitmap.createBitmap(overlay.width, overlay.height, Bitmap.Config.ARGB_8888)))

        val camera = OverlayState.getCameraPoint()!!
        val scene = OverlayState.getScenePoint()!!
        // the finger takes the pin by its head, drawn above the pin's point, and keeps that grip
        val head = overlay.renderer.scenePinRect!!
        // Offset from the pin's point to the centre of its head; adding it to every touch keeps
        // the grip, so on release the pin's point lands exactly 100 px above the camera point.
        val (dx, dy) = (head.centerX() - scene.x).toFloat() to (head.centerY() - scene.y).toFloat()
        val t = SystemClock.uptimeMillis()
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, scene.x + dx, scene.y + dy, 0))
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, camera.x + dx, camera.y - 100 + dy, 0))
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, camera.x + dx, camera.y - 100 + dy, 0))

        // Zoom 10: the world is 256 * 2^10 = 262144 px; 100 px north of the equator is
        // gd(2π * 100 / 262144) = 0.0023968 rad, along the meridian a(1 - e²) * 0.0023968 = 15185 m.
        assertEquals(0.0, OverlayState.getBearing() % 360.0, 1e-6)
        // The distance is checked at 1000 times the metre figure above, so the tolerance of 15_000
        // is 15 m on that scale.
        assertEquals(15_185_000.0, OverlayState.getDistance(), 15_000.0)

        // The map moves 0.05 degrees east under the locked pins: 262144 * 0.05 / 360 = 36.4 px,
        // so both pins are drawn again that far to the left of where they stood.
        shadowOf(overlay).clearWasInvalidated()
        BaseMainActivity.mapView!!.moveCamera(LatLng2(0.0, 0.05), 10f)
        // Panning must invalidate the overlay, or the pins would keep their old screen places
        // until some other redraw.
        assertTrue(shadowOf(overlay).wasInvalidated())
        assertEquals(camera.x - 36.4, OverlayState.getCameraPoint()!!.x.toDouble(), 1.0)
        assertEquals(camera.x - 36.4, OverlayState.getScenePoint()!!.x.toDouble(), 1.0)
    }
}
