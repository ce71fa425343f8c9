/*
 * Drives MainActivity under Robolectric to open the simulated viewfinder from the options menu,
 * then checks its geometry and what it draws. Each test builds the activity and drains the main
 * looper. Only then does it set the shared OverlayState (orientation, focal length, heading,
 * elevation) and select the menu item, so the viewfinder opens with those values. The first test
 * reads horizontalAngleOfView and screenToSky. The second lays the view out at 1000 x 1000, draws
 * its StarsLayer child into a canvas that records bitmaps, and locates the sun bitmap's
 * destination rect.
 */
package com.dorvodor.photographertools.common.simulate

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.os.Looper
import android.view.View
import app.ephemeris2.SkyBitmaps
import app.overlay.OverlayState
import com.dorvodor.photographertools.MainActivity
import com.dorvodor.photographertools.common.R
import geo.LatLng2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import privaro.TimeUtils

/**
 * The main menu opens the simulated viewfinder. A 50 mm lens on the 36 x 24 mm frame held
 * level spans 2 atan(36 / 100) = 39.60 degrees across; looking east at the horizon, the
 * viewfinder's stereographic projection puts a sky point at bearing 100 on the horizon at
 * (2 tan 5 + 2 tan 9.90) / (4 tan 9.90) = 0.7507 of the frame's width and half its height.
 */
@RunWith(RobolectricTestRunner::class)
class SimulatedViewfinderTest {

    @Test
    fun menuOpensTheViewfinderForTheFocalLength() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Runs the work that start-up posted to the main looper before the test changes
        // OverlayState.
        shadowOf(Looper.getMainLooper()).idle()
        OverlayState.setPortrait(false)
        OverlayState.setFocalLength(50.0)
        OverlayState.setHeading(90.0)
        OverlayState.setElevationAngle(0.0)

        activity.onOptionsItemSelected(RoboMenuItem(R.id.menu_viewfinder_vr))
        // Idles again so any work posted by the menu action has run before the view is looked up.
        shadowOf(Looper.getMainLooper()).idle()

        val finder = activity.findViewById<SimulateViewFinder>(R.id.view_finder_simulate)
        assertEquals(View.VISIBLE, finder.visibility)
        // Half the 36 mm width over 50 mm is tan 0.36, or 19.80 degrees; doubled, that gives
        // 39.60.
        assertEquals(39.60, finder.horizontalAngleOfView, 0.01)
        // Bearing 100 and altitude 0 lie 10 degrees right of the east heading, so the point falls
        // right of centre at 0.7507 of the width.
        val point = finder.screenToSky(100.0, 0.0)
        assertEquals(0.7507, point.x.toDouble(), 0.0005)
        assertEquals(0.5, point.y.toDouble(), 0.0005)
    }

    /**
     * Records each bitmap drawn through this drawBitmap overload instead of drawing it. dst is
     * copied so that a later change to the caller's rect does not alter the record.
     */
    private class BitmapCanvas(bitmap: Bitmap) : Canvas(bitmap) {
        val drawn = ArrayList<Pair<Bitmap, RectF>>()
        override fun drawBitmap(bitmap: Bitmap, src: Rect?, dst: RectF, paint: Paint?) {
            drawn.add(bitmap to RectF(dst))
        }
    }

    /**
     * Opened straight after the start, the viewfinder draws the sun where it stands. On 20 March
     * 2024 (declination +0.15, equation of time -7.3 min) the sun crosses the meridian of 0 E at
     * 12:07:17 UTC, due south and 90 - 30 + 0.15 = 60.15 degrees up at 30 N: the viewfinder aimed
     * there draws it in the middle of its frame.
     */
    @Test
    fun sunIsDrawnAtOnceAfterTheStart() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        OverlayState.setCameraPositionValue(LatLng2(30.0, 0.0))
        OverlayState.setCameraLocked(true)
        TimeUtils.setTime(1710936437000L, true)
        OverlayState.setPortrait(false)
        OverlayState.setFocalLength(50.0)
        OverlayState.setHeading(180.0)
        OverlayState.setElevationAngle(60.15)

        activity.onOptionsItemSelected(RoboMenuItem(R.id.menu_viewfinder_vr))
        shadowOf(Looper.getMainLooper()).idle()

        val finder = activity.findViewById<SimulateViewFinder>(R.id.view_finder_simulate)
        // Exact 1000 px measure specs give the view a known size, so positions can be taken as
        // fractions of viewBounds.
        val size = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY)
        finder.measure(size, size)
        finder.layout(0, 0, 1000, 1000)
        // The layer is found by its class's simple name; single() fails the test if no child or
        // more than one matches.
        val layer = (0 until finder.childCount).map { finder.getChildAt(it) }.single { it.javaClass.simpleName == "StarsLayer" }
        val canvas = BitmapCanvas(Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888))
        try {
            // Bitmaps recorded before any exception stay in canvas.drawn, so the sun can still be
            // checked if drawing stops later.
            layer.draw(canvas)
        } catch (e: NullPointerException) {
            // The markers drawn after the sky come from the local database, which loads on x86_64 only.
        }

        val bounds = finder.viewBounds
        // The sun is matched by identity with getSunBitmap(false), and single() requires exactly
        // one such draw.
        val sun = canvas.drawn.single { it.first === SkyBitmaps.getSunBitmap(false) }.second
        // Both centre coordinates are compared as fractions of viewBounds, within 0.005 of the
        // middle.
        assertEquals(0.5, sun.centerX() / bounds.width().toDouble(), 0.005)
        assertEquals(0.5, sun.centerY() / bounds.height().toDouble(), 0.005)
    }
}
