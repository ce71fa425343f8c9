/*
 * Draws the main screen's sky overlay onto a canvas that records lines instead of painting them.
 * It keeps the long lines that start at the camera pin and converts them to compass bearings. The
 * only one left is checked against the Sun's azimuth over a pinned London at noon UTC. The Moon
 * and Milky Way are turned off beforehand so that only the Sun's lines are drawn. The @After
 * method restores those global flags and clears the stored pin point.
 */
package app.ephemeris2

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Looper
import android.view.View
import app.overlay.OverlayState
import com.dorvodor.photographertools.MainActivity
import com.dorvodor.photographertools.common.OverlayView
import com.dorvodor.photographertools.common.R
import geo.LatLng2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import privaro.TimeUtils
import timezone.TimeZoneResolver
import java.util.TimeZone

/** The sky overlay over the main screen's map draws the sun's lines where the sun stands. */
@RunWith(RobolectricTestRunner::class)
class SkyOverlayTest {

    /** Keeps the lines drawn on it. */
    private class LineCanvas(bitmap: Bitmap) : Canvas(bitmap) {
        /**
         * Holds each recorded segment as startX, startY, stopX, stopY.
         */
        val lines = ArrayList<FloatArray>()
        /**
         * Does not call super, so nothing reaches the bitmap. The list is the only output of
         * drawing.
         */
        override fun drawLine(startX: Float, startY: Float, stopX: Float, stopY: Float, paint: Paint) {
            lines.add(floatArrayOf(startX, startY, stopX, stopY))
        }
    }

    @After
    fun showAllAgain() {
        SkySettings.showMoon = true
        SkySettings.isShowMilkyWay = true
        // the camera pin's screen point is kept until the map moves: it belongs to this map
        OverlayState.setCameraPointValue(null)
    }

    @Test
    fun sunLineRunsFromTheCameraPinTowardTheSun() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Camera pin in London (51.5 N, 0 E) on 21 June 2024, 12:00 UTC; only the sun is drawn.
        val london = LatLng2(51.5, 0.0)
        TimeUtils.applyTimeZone(TimeZone.getTimeZone("UTC"), london, TimeZoneResolver.TimezoneSource.Longitude)
        OverlayState.setCameraPositionValue(london)
        OverlayState.setCameraLocked(true)
        TimeUtils.setTime(1718971200000L, true)
        SkySettings.showMoon = false
        SkySettings.isShowMilkyWay = false
        OverlayState.setCameraPointValue(null) // a screen point another test's map left
        activity.findViewById<View>(EphemerisType.RiseAndSet.nameRes).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val overlay = activity.findViewById<OverlayView>(R.id.tools)
        val canvas = LineCanvas(Bitmap.createBitmap(overlay.width, overlay.height, Bitmap.Config.ARGB_8888))
        // Every drawLine made while the overlay draws is recorded in canvas.lines.
        overlay.draw(canvas)

        // The long lines that run out of the camera pin's icon, as compass directions (north up).
        val pin = OverlayState.getActivePoint()!!
        // Keeps segments that start within 40 px of the pin and are longer than 100 px. It turns
        // each into a bearing with atan2(dx, pin.y - endY), because screen y grows downward, then
        // shifts the result into 0-360. For example, an end point straight below the pin gives
        // atan2(0, negative) = 180, which is south.
        val directions = canvas.lines
            .filter { Math.hypot((it[0] - pin.x).toDouble(), (it[1] - pin.y).toDouble()) < 40 }
            .filter { Math.hypot((it[2] - it[0]).toDouble(), (it[3] - it[1]).toDouble()) > 100 }
            .map { (Math.toDegrees(Math.atan2((it[2] - pin.x).toDouble(), (pin.y - it[3]).toDouble())) + 360) % 360 }
        // By hand (NOAA solar formulas): declination 23.44, equation of time -1.9 min, hour angle
        // -0.48, so the sun stands 61.9 high at azimuth 179.1; the dashed line behind it runs
        // north off the screen's top.
        assertEquals(179.1, directions.single(), 1.0)
    }
}
