/*
 * Puts the camera pin in place with a heading of 120 and a level view, picks Street View from the
 * main menu, and checks that the Street View container and its viewfinder show. It also checks the
 * viewfinder's edges and its angle of view. The pin and the heading are set before the menu item
 * is picked, because the viewfinder opens from them.
 */
package app.streetview

import android.os.Looper
import android.view.View
import app.overlay.OverlayState
import com.dorvodor.photographertools.MainActivity
import com.dorvodor.photographertools.common.R
import com.dorvodor.photographertools.common.simulate.StreetViewViewFinder
import geo.LatLng2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

/**
 * The main menu opens the Street View viewfinder at the camera pin, looking along the
 * viewfinder's heading; the viewfinder takes its view from the panorama. At the panorama's widest
 * zoom the view spans 90 degrees, so a heading of 120 gives the edges 75 and 165.
 */
@RunWith(RobolectricTestRunner::class)
class StreetViewViewfinderTest {

    @Test
    fun menuOpensStreetViewAlongTheHeading() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        OverlayState.setCameraPositionValue(LatLng2(46.5, 8.0))
        OverlayState.setCameraLocked(true)
        OverlayState.setHeading(120.0)
        OverlayState.setElevationAngle(0.0)

        // Calls the menu handler directly with a RoboMenuItem that carries the item's id.
        activity.onOptionsItemSelected(RoboMenuItem(R.id.menu_streetview))
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.street_view).visibility)
        val finder = activity.findViewById<StreetViewViewFinder>(R.id.view_finder_streetview)
        assertEquals(View.VISIBLE, finder.visibility)
        // A tolerance of 0.5° applies to each edge and to the width.
        assertEquals(75.0, finder.viewBearing1, 0.5)
        assertEquals(165.0, finder.viewBearing2, 0.5)
        assertEquals(90.0, finder.horizontalAngleOfView, 0.5)
    }
}
