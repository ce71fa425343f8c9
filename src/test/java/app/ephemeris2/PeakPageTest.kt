/*
 * Walks the peak finder page from a new user's view to a logged-in subscriber's view. The first
 * stage checks the isolation and prominence labels and the subscription prompt shown in place of
 * the search. The second stage subscribes, signs up a Parse user, confirms the search and runs the
 * elevation download, then waits for PeakSearch to finish. It checks the status text and the
 * marker titles on the map, moves the map and checks again, and taps a marker to move the pin.
 * PeakSearch, OverlayState, the Parse session and the downloaded tiles all outlive the test, so
 * the @After method resets each of them.
 */
package app.ephemeris2

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.dorvodor.photographertools.MainActivity
import com.dorvodor.photographertools.common.AppState
import com.dorvodor.photographertools.common.MainActivity as BaseMainActivity
import com.dorvodor.photographertools.common.R
import com.dorvodor.photographertools.common.elevation.deleteTiles
import com.dorvodor.photographertools.common.elevation.runDownloadScreen
import app.overlay.OverlayState
import app.store.PreferenceStore
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.parse.ParseUser
import geo.LatLng2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

/**
 * The peak finder's page, for the map's centre (the default position the unlocked pins
 * stand on, also after a Reset). A new user has no Explorer subscription, so the page offers it in
 * place of the search; a logged-in subscriber's page searches the region shown when it opens and
 * when the map moves, and marks the peaks found on the map (the Parse server, server/start.sh,
 * holds the account).
 */
@RunWith(RobolectricTestRunner::class)
class PeakPageTest {

    /**
     * Runs even when an assertion fails. It cancels any running search and clears its cache so
     * later tests cannot see these peaks, unlocks the pin, ends the Parse session created below,
     * restores the start value and the Rise and set mode, and deletes the downloaded elevation
     * tiles.
     */
    @After
    fun logOut() {
        PeakSearch.cancelSearch()
        PeakSearch.clearCache()
        OverlayState.setCameraLocked(false)
        ParseUser.logOut()
        BaseMainActivity.start = -1
        MapController.selectMode(EphemerisType.RiseAndSet.ordinal)
        deleteTiles()
    }

    @Test
    fun peakPageAsksForTheSubscriptionThenSearchesTheRegionShown() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Fixes the map's centre and zoom before the Reset, so the region searched later is known:
        // at zoom 15 it spans about 36.4929-36.5071 N.
        BaseMainActivity.mapView!!.moveCamera(LatLng2(36.5, -84.2), 15f)
        // Plans → New → Reset with pins and time ticked, location not: the map stays where it is
        AppState.promptNewPlan(activity)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        activity.findViewById<View>(EphemerisType.Peak.nameRes).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val page = activity.findViewById<View>(R.id.ephemeris_page)
        // Isolation 1 is one 3 arc-second column east of the map's centre: along the parallel of
        // 36.5° N, a cos φ / √(1 - e² sin² φ) × (1/1200)° = 5_133_180 m × 1.4544e-5 = 74.66 m,
        // 244.9 ft in the default imperial units; the least prominence, 20 m, is 66 ft.
        assertEquals("244.9 ft~66 ft", page.findViewById<TextView>(R.id.text_isolation).text.toString())
        assertEquals(View.GONE, page.findViewById<View>(R.id.search).visibility)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.explorer_message).visibility)
        assertEquals("Feature required: Feature explorer Tap to subscribe",
            page.findViewById<TextView>(R.id.message).text.toString())

        // subscribed and logged in, the page fetches the map's elevation (the stand-in's grid),
        // then opening it searches the region shown and moving the map searches the new one
        PreferenceStore.setSubscribed("explorer_annual")
        // The base-36 nanoTime suffix gives each run a new username, so signUp does not clash with
        // an account left on the server by an earlier run.
        ParseUser().apply { username = "peak" + System.nanoTime().toString(36); setPassword("secret") }.signUp()
        activity.findViewById<View>(EphemerisType.Peak.nameRes).performClick()
        page.findViewById<View>(R.id.tap_to_search).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Hands the intent the page started to runDownloadScreen, so the map's elevation is
        // present before any search runs.
        runDownloadScreen(shadowOf(activity).nextStartedActivityForResult.intent)
        // Polls up to 1200 times, 50 ms apart (about 60 s at most), while PeakSearch.isSearching
        // stays true. Each pass idles the main looper so results posted to it reach the page. The
        // lambda then returns the search button's text, and once the search ends the remaining
        // passes do nothing.
        val status = { repeat(1200) { if (PeakSearch.isSearching) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() } }
            page.findViewById<TextView>(R.id.tap_to_search).text.toString() }
        // Clicking the page button again starts the search for the region now shown.
        activity.findViewById<View>(EphemerisType.Peak.nameRes).performClick()
        // By hand on the grid's posts in the region shown (36.4929-36.5071 N, 84.2069-84.1931 W):
        // over 100 m, no post around higher and 20 m over the lowest of them, 4 peaks
        // (785 m at 36.4942 N 84.1967 W and at 36.495 N 84.1975 and 84.1967 W, 815 m at 36.4992 N 84.195 W)
        assertEquals("Found on map: 4 peaks", status())
        // each is a marker on the map titled with its height (785 m is 2575 ft, 815 m 2674 ft), and
        // the traffic layer stays off
        var map: GoogleMap? = null
        val mapView = activity.findViewById<MapView>(R.id.fragment_map_google)
        mapView.getMapAsync { map = it }
        // getMapAsync delivers the map through the main looper, so map stays null until the looper
        // is idled.
        shadowOf(Looper.getMainLooper()).idle()
        // Sorting makes the check independent of marker order. In feet, 785 m / 0.3048 = 2575.5,
        // shown as 2575, and 815 m gives 2673.9, shown as 2674.
        assertEquals(listOf("2575 ft", "2575 ft", "2575 ft", "2674 ft"), map!!.markers.map { it.title!! }.sorted())
        assertFalse(map!!.isTrafficEnabled)
        // 84.2336-84.2198 W: 1037 m at 84.2342 W lies just west of it, 1021 m at 36.5008 N 84.2333 and 84.2325 W
        BaseMainActivity.mapView!!.moveCamera(LatLng2(36.5, -84.2267), 15f)
        assertEquals("Found on map: 2 peaks", status())
        // the new peaks (1021 m, 3350 ft, and 1037 m, 3402 ft, found just west of the map) take the old ones' place
        assertEquals(listOf("3350 ft", "3350 ft", "3402 ft"), map!!.markers.map { it.title!! }.sorted())
        // a tap on one (of the two 1021 m peaks, 19 px apart, the one drawn last lies on top) puts
        // the camera pin, unlocked as a new user has it, and the map on that peak
        val peak = map!!.markers.last { it.title == "3350 ft" }.position
        val at = map!!.projection.toScreenLocation(peak)
        val t = SystemClock.uptimeMillis()
        // A DOWN and an UP 100 ms apart at the same screen point make a tap on the marker's
        // position.
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at.x.toFloat(), at.y.toFloat(), 0))
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, at.x.toFloat(), at.y.toFloat(), 0))
        assertEquals(LatLng2(peak.latitude, peak.longitude), OverlayState.getCameraPosition())
        assertEquals(peak, map!!.cameraPosition.target)
    }
}
