/*
 * Checks that StarsLayer places a star where the stereographic projection puts it. After start-up
 * the test sets position, camera lock, clock, sky view mode and aim on shared state, then opens
 * the viewfinder through the menu. It lays the viewfinder out at 1000 x 1000 and draws the layer
 * into a canvas that records circles. The star is picked out by its radius, which the class
 * comment derives as the only one drawn at 4 px. Its x is then compared as a fraction of
 * viewBounds.
 */
package com.dorvodor.photographertools.common.simulate

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Looper
import android.view.View
import app.ephemeris2.EphemerisType
import app.ephemeris2.SkySettings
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
 * The simulated viewfinder draws the stars where they stand. At 30 N, 0 E on 15 January
 * 2024, 23:05:30 UTC, GMST is 101.28 = Sirius' right ascension (6.7525 h), so Sirius (Dec -16.72)
 * stands on the meridian at 90 - 30 - 16.72 = 43.28, 43.30 with refraction. A 50 mm lens
 * (39.60 degrees across) aimed at bearing 190, 43.30 up, spans 19.80 / cos 43.3 = 27.21 degrees
 * of azimuth either side along the centre's height. Stereographically, a point at that height d
 * degrees off lies at x' = 2 cos 43.3 sin d / (1 + sin^2 43.3 + cos^2 43.3 cos d): 0.34278 at the
 * edge, -0.12689 for Sirius (d = -10), so it is drawn at 0.5 - 0.12689 / 0.68555 = 0.3149 of the
 * width. Sirius (mag -1.44) is the only star drawn with a radius of (6 + 1.44) * 40 / 39.6 = 7.5,
 * rounded 8, halved: 4 px.
 */
@RunWith(RobolectricTestRunner::class)
class StarsLayerTest {

    /**
     * Records the centre and radius of every drawCircle call instead of drawing; all other draw
     * calls go through to Canvas.
     */
    private class CircleCanvas(bitmap: Bitmap) : Canvas(bitmap) {
        val circles = ArrayList<FloatArray>()
        override fun drawCircle(cx: Float, cy: Float, radius: Float, paint: Paint) {
            circles.add(floatArrayOf(cx, cy, radius))
        }
    }

    @Test
    fun siriusIsDrawnAtItsAzimuth() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        OverlayState.setCameraPositionValue(LatLng2(30.0, 0.0))
        OverlayState.setCameraLocked(true)
        // Fixes the app clock at the moment the class comment uses, when GMST equals Sirius' right
        // ascension at 0 E.
        TimeUtils.setTime(1705359930000L, true)
        SkySettings.setViewMode(EphemerisType.Position)
        OverlayState.setPortrait(false)
        OverlayState.setFocalLength(50.0)
        OverlayState.setHeading(190.0)
        OverlayState.setElevationAngle(43.30)

        activity.onOptionsItemSelected(RoboMenuItem(R.id.menu_viewfinder_vr))
        shadowOf(Looper.getMainLooper()).idle()

        val finder = activity.findViewById<SimulateViewFinder>(R.id.view_finder_simulate)
        val size = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY)
        finder.measure(size, size)
        finder.layout(0, 0, 1000, 1000)
        // The child is found by simple class name; single() fails the test if there is not exactly
        // one match.
        val layer = (0 until finder.childCount).map { finder.getChildAt(it) }.single { it.javaClass.simpleName == "StarsLayer" }
        val bounds = finder.viewBounds
        val canvas = CircleCanvas(Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888))
        try {
            // Circles recorded before any exception stay in the canvas's list, so the star check
            // still runs.
            layer.draw(canvas)
        } catch (e: NullPointerException) {
            // The markers drawn after the sky come from the local database, which loads on x86_64 only.
        }

        // An exact float comparison works because the radius is rounded to a whole number and then
        // halved: 8 / 2 = 4.0. single() fails the test if any other circle also has radius 4.
        val sirius = canvas.circles.single { it[2] == 4.0f }
        // Only x is checked, against the class comment's 0.3149 of the width, with a tolerance of
        // 0.002 of the width.
        assertEquals(0.3149, sirius[0] / bounds.width().toDouble(), 0.002)
    }
}
