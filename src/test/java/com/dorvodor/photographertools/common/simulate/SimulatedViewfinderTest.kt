package com.dorvodor.photographertools.common.simulate

import android.os.Looper
import android.view.View
import app.overlay.OverlayState
import com.dorvodor.photographertools.MainActivity
import com.dorvodor.photographertools.common.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

/**
 * Job 48: the main menu opens the simulated viewfinder. A 50 mm lens on the 36 x 24 mm frame held
 * level spans 2 atan(36 / 100) = 39.60 degrees across; looking east at the horizon, the
 * viewfinder's stereographic projection puts a sky point at bearing 100 on the horizon at
 * (2 tan 5 + 2 tan 9.90) / (4 tan 9.90) = 0.7507 of the frame's width and half its height.
 */
@RunWith(RobolectricTestRunner::class)
class SimulatedViewfinderTest {

    @Test
    fun menuOpensTheViewfinderForTheFocalLength() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        OverlayState.setPortrait(false)
        OverlayState.setFocalLength(50.0)
        OverlayState.setHeading(90.0)
        OverlayState.setElevationAngle(0.0)

        activity.onOptionsItemSelected(RoboMenuItem(R.id.menu_viewfinder_vr))
        shadowOf(Looper.getMainLooper()).idle()

        val finder = activity.findViewById<SimulateViewFinder>(R.id.view_finder_simulate)
        assertEquals(View.VISIBLE, finder.visibility)
        assertEquals(39.60, finder.horizontalAngleOfView, 0.01)
        val point = finder.screenToSky(100.0, 0.0)
        assertEquals(0.7507, point.x.toDouble(), 0.0005)
        assertEquals(0.5, point.y.toDouble(), 0.0005)
    }
}
