/*
 * Checks the transit search on the satellite page. The test fixes a locked camera position and a
 * capture time, writes a one-satellite element set as the custom group, and picks that satellite
 * through the list's result path without building the list. The search distance is chosen in the
 * page's dialog. Each run of runSearch taps search, polls the main looper while
 * SatelliteTracker.hasOverlay() is true for at most two minutes, and then taps next.
 * SatelliteTracker.passSelection is shared state that each run replaces, so the three runs depend
 * on their order: the first place, then a moved camera, then a wider nextDays.
 */
package telbera

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.ephemeris2.EphemerisType
import app.ephemeris2.MapController
import app.overlay.OverlayState
import app.satellite.SatelliteDataStore
import com.dorvodor.photographertools.MainActivity
import com.dorvodor.photographertools.common.R
import geo.LatLng2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Date
import kotlin.math.abs

/** The satellite transit page finds where and when the ISS crosses the sun's or the moon's disc. */
@RunWith(RobolectricTestRunner::class)
class SatelliteTransitTest {

    @Test
    fun searchFindsTheIssCrossingTheSun() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        OverlayState.setCameraPositionValue(LatLng2(35.0, 139.0))
        OverlayState.setCameraLocked(true)
        // Date.UTC counts years from 1900 and months from 0, and returns epoch milliseconds.
        activity.setCaptureTime(Date.UTC(126, 11, 15, 0, 0, 0))
        MapController.selectMode(EphemerisType.SatelliteTransit.ordinal)
        val page = activity.sceneFragment.satellitePanel.rootView!!

        // the satellite: a custom element set, picked in the satellite list (request 1017)
        SatelliteDataStore.writeFile(activity, "ISS (ZARYA)\n" +
            "1 25544U 98067A   26349.11175528  .00010000  00000-0  18000-3 0  3485\n" +
            "2 25544  51.6393 170.9011 0004520 251.1966 277.8259 15.49760000309384\n", "custom")
        // The group just written is loaded here, so index 0 in the result below refers to its only
        // satellite.
        SatelliteTracker.loadGroup(activity, "custom", false)
        page.findViewById<View>(R.id.text_satellite).performClick()
        val list = shadowOf(activity).nextStartedActivityForResult
        // No list activity is built: the request is answered directly with RESULT_OK and index 0.
        shadowOf(activity).receiveResult(list.intent, Activity.RESULT_OK, Intent().putExtra("EXTRA_RESULT_INDEX", 0))
        // The first two searches use this span of days; the moon run below raises it to 14.
        SatelliteTracker.nextDays = 7
        // the search distance: 100 km, the last of the page's choices
        page.findViewById<View>(R.id.text_value2).performClick()
        val distances = ShadowDialog.getLatestDialog() as AlertDialog
        // Position 6 is the seventh entry of the dialog's list, and the same value is passed as
        // the id, as a tap would pass it.
        distances.listView.performItemClick(null, 6, 6)
        shadowOf(Looper.getMainLooper()).idle()
        // 100 km / 1.609344 = 62.14 mi
        assertEquals("62 mi", page.findViewById<TextView>(R.id.text_value2).text.toString())
        // The tracker keeps the distance in kilometres, while the label shows whole miles.
        assertEquals(100, SatelliteTracker.distance)

        fun runSearch() {
            page.findViewById<View>(R.id.tap_to_search).performClick()
            val start = System.currentTimeMillis()
            // If hasOverlay() is already false right after the click, the loop does not wait at
            // all.
            while (SatelliteTracker.hasOverlay() && System.currentTimeMillis() - start < 120000) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(50)
            }
            // A last idle delivers whatever the search posted as it finished, before next is
            // tapped.
            shadowOf(Looper.getMainLooper()).idle()
            page.findViewById<View>(R.id.next).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        runSearch()

        val search = SatelliteTracker.passSelection!!
        assertEquals(1, search.results.size)
        val transit = search.details!!
        // 18 December 2026, 06:24:32 UTC, on the sun's disc (radius about 0.27 degrees) for about a second
        assertTrue(abs(transit.timeMillis - Date.UTC(126, 11, 18, 6, 24, 32)) < 2000)
        assertTrue(transit.separation < 0.27)
        // durationMs is a Double, so the range is written with doubles.
        assertTrue(transit.durationMs in 500.0..2000.0)
        assertEquals(View.VISIBLE, page.findViewById<TextView>(R.id.transit_date).visibility)

        // West of Greenwich too: at Madrid the ISS's path across the sun passes about 21 km away on 20 December, 14:04:48 UTC
        OverlayState.setCameraPosition(LatLng2(40.4168, -3.7038))
        runSearch()
        assertEquals(1, SatelliteTracker.passSelection!!.results.size)
        assertTrue(abs(SatelliteTracker.passSelection!!.details!!.timeMillis - Date.UTC(126, 11, 20, 14, 4, 48)) < 2000)

        // And the moon, in 14 days: its path 25 km from Madrid, nearest on 25 December, 05:08:58 UTC (the one of 24 December,
        // 5.5 degrees high, falls 1700 km from the ISS's ground track, beyond the 1500 km the search keeps)
        SatelliteTracker.nextDays = 14
        runSearch()
        // This second tap on next, after the one inside runSearch, comes before details is read.
        page.findViewById<View>(R.id.next).performClick()
        assertEquals(3, SatelliteTracker.passSelection!!.results.size)
        assertTrue(abs(SatelliteTracker.passSelection!!.details!!.timeMillis - Date.UTC(126, 11, 25, 5, 8, 58)) < 2000)
    }
}
