// Waits in src/test/pending: GoogleMapProvider and MapDelegate compile once Marker and Landmark are
// in the build; then this file moves to src/test/java/app/streetview.
package app.streetview

import android.app.Activity
import android.graphics.Point
import android.os.Looper
import android.view.View
import app.minezo.MapDelegate
import com.dorvodor.photographertools.common.R
import geo.LatLng2
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GoogleMapProviderTest {
    /**
     * Set in setUp before each test.
     */
    private lateinit var map: MapDelegate

    /** The main screen's map, 512 x 512 pixels, ready. */
    @Before
    fun setUp() {
        // A plain activity that holds only the map layout.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        activity.setContentView(R.layout.fragment_map_google)
        map = GoogleMapProvider(activity)
        var ready = false
        // The third argument is the ready callback; the other arguments are passed null.
        map.initialize(activity, null, { ready = true }, null, null)
        // Runs what was posted to the main looper before ready is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, ready)
        val view = activity.findViewById<View>(R.id.fragment_map_google)
        // Exactly 512 by 512 px, so the screen centre is (256, 256) and at zoom 2 half of the 1024
        // px world shows.
        view.measure(View.MeasureSpec.makeMeasureSpec(512, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(512, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 512, 512)
    }

    @Test
    fun webMercatorRoundTrip() {
        // Zoom 2: the world is 256 * 4 = 1024 px wide. 45° E is 1024 / 8 = 128 px right of the
        // centre; 45° N lies at (1 - ln(tan 45° + sec 45°) / π) / 2 = 0.359725 of the world from its
        // north edge, 0.140275 * 1024 = 143.6 px above the centre.
        map.moveCamera(LatLng2(0.0, 0.0), 2f)
        // 256 + 128 = 384 across and 256 − 143.6 = 112.4 down, which lands on the whole pixel 112.
        val point = map.toScreenLocation(LatLng2(45.0, 45.0))!!
        assertEquals(Point(384, 112), point)
        // Back from whole pixels: y 112 is 0.359375 of the world, atan(sinh(0.28125 π)) = 45.089°.
        val back = map.fromScreenLocation(point)!!
        assertEquals(45.089, back.latitude, 1e-3)
        // 128 px is an exact eighth of the world, so the longitude comes back exactly.
        assertEquals(45.0, back.longitude, 1e-9)
    }

    @Test
    fun visibleRegionOfTheCamera() {
        // 512 px of a 1024 px world: 180° of longitude, and from the world's middle ±0.25 of its
        // height, atan(sinh(π / 2)) = 66.5133° on either side of the equator.
        map.animateCameraTo(0.0, 0.0, -1f, 2f, -1f)
        val region = map.visibleRegion!!
        assertEquals(-66.5133, region.southwest.latitude, 1e-4)
        assertEquals(-90.0, region.southwest.longitude, 1e-9)
        assertEquals(66.5133, region.northeast.latitude, 1e-4)
        assertEquals(90.0, region.northeast.longitude, 1e-9)
    }

    @Test(expected = UnsupportedOperationException::class)
    fun focalLengthLineRefusesASuperCall() {
        // Calls the helper directly with the map; the call must throw
        // UnsupportedOperationException.
        MapDelegate.DefaultArgs.addPolyLine(map, LatLng2(0.0, 0.0), 0.0, 1.0, null, 8, Any())
    }
}
