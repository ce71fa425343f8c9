/*
 * Covers the Lookout page in two states. Without a subscription, the search and the second row are
 * gone and a subscribe message shows. Subscribed and logged in, a search first asks for elevation
 * tiles, the download screen runs on the started intent, and a second search fills
 * ElevationConfig.result and the map's markers. The test relies on shared static state: the
 * subscription start, SkySettings, OverlayState locks, ElevationConfig.result, the map mode and
 * the downloaded tiles. The After method resets each of them.
 */
package app.ephemeris2

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import app.overlay.OverlayState
import app.store.PreferenceStore
import com.dorvodor.photographertools.MainActivity
import com.dorvodor.photographertools.common.MainActivity as BaseMainActivity
import com.dorvodor.photographertools.common.R
import com.dorvodor.photographertools.common.downloadlib.download.DownloadState
import com.dorvodor.photographertools.common.elevation.deleteTiles
import com.dorvodor.photographertools.common.elevation.runDownloadScreen
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.parse.ParseUser
import geo.LatLng2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The lookout search's page. A new user has no Explorer subscription, so the page offers
 * it in place of the search button; a logged-in subscriber's search starts from the elevation
 * tiles around the pinned scene on the map's centre and runs once the download screen has them,
 * and marks the spots found on the map (the Parse server, server/start.sh, holds the account).
 */
@RunWith(RobolectricTestRunner::class)
class LookoutPageTest {

    @After
    fun logOut() {
        ParseUser.logOut()
        // the subscription, the subject height and the scene pin the test set end with it
        BaseMainActivity.start = -1
        SkySettings.subjectHeight = 0.0
        OverlayState.setSceneLocked(false)
        OverlayState.setCameraLocked(false)
        ElevationConfig.result = null
        // Puts the map back in rise-and-set mode, selected by that type's ordinal.
        MapController.selectMode(EphemerisType.RiseAndSet.ordinal)
        // Removes the tiles the test downloaded, so later runs start without them.
        deleteTiles()
    }

    @Test
    fun lookoutPageAsksForTheSubscriptionThenSearchesAroundTheScene() {
        ParseUser.logOut()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The map centre and the locked scene pin are the same point; the tile request is built
        // around it.
        BaseMainActivity.mapView!!.moveCamera(LatLng2(36.5, -84.2), 12f)
        OverlayState.setScenePositionValue(LatLng2(36.5, -84.2))
        OverlayState.setSceneLocked(true)

        activity.findViewById<View>(EphemerisType.Lookout.nameRes).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val page = activity.findViewById<View>(R.id.ephemeris_page)
        // GONE, not just invisible: without a subscription neither the search control nor the
        // second row takes space.
        assertEquals(View.GONE, page.findViewById<View>(R.id.search).visibility)
        assertEquals(View.GONE, page.findViewById<View>(R.id.row2).visibility)
        assertEquals("Feature required: Feature explorer Tap to subscribe",
            page.findViewById<TextView>(R.id.message).text.toString())

        // subscribed and logged in, with a subject of 30 m on the scene, the search asks first
        // for the tiles around the scene: the distance steps' last, 400 km, each way
        PreferenceStore.setSubscribed("explorer_annual")
        ParseUser().apply { username = "lookout" + System.nanoTime().toString(36); setPassword("secret") }.signUp()
        SkySettings.subjectHeight = 30.0
        // The Lookout type is selected again once the subscription, login and subject height are
        // in place, so the page shows with them.
        activity.findViewById<View>(EphemerisType.Lookout.nameRes).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        page.findViewById<View>(R.id.tap_to_search).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The tap opens a confirmation whose message names the scene's tile download; its positive
        // button starts the download screen for a result.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(shadowOf(dialog).message.toString().contains("HGT download scene"))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val intent = shadowOf(activity).nextStartedActivityForResult.intent
        // The URL list carries tile names; the one for the pinned scene's cell must be among them.
        assertTrue(intent.getStringArrayListExtra("EXTRA_URLS")!!.contains("http://127.0.0.1:1344/hgt?fname=N36W085"))

        // once the download screen has every tile (the grid's, void ones around it), the search
        // runs on the grid's terrain: 60 of the 72 bearings (5 degrees apart) have a spot within
        // 0.5-5 km that sees the subject's top
        assertTrue(runDownloadScreen(intent).all { it == DownloadState.FINISHED })
        // runDownloadScreen has driven the download screen on that intent. Every tile ended
        // FINISHED, so this second tap searches on local data.
        page.findViewById<View>(R.id.tap_to_search).performClick()
        // The search completes asynchronously. This polls up to 1200 × 50 ms, about a minute,
        // draining the looper each time until ElevationConfig.result is set.
        repeat(1200) { if (ElevationConfig.result == null) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() } }
        assertEquals("60 camera locations", page.findViewById<TextView>(R.id.text_pages).text.toString())
        // once the disclaimer is acknowledged, each spot is a marker on the map titled with its
        // height, and a tap on one (the one drawn last lies on top) puts the locked camera pin and
        // the map there
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // getMapAsync hands over the GoogleMap through a callback, so the idle below must run
        // before map is read.
        var map: GoogleMap? = null
        val mapView = activity.findViewById<MapView>(R.id.fragment_map_google)
        mapView.getMapAsync { map = it }
        shadowOf(Looper.getMainLooper()).idle()
        // One marker per spot, titled and ordered as the result's pages.
        assertEquals(ElevationConfig.result!!.pages.map { it.name }, map!!.markers.map { it.title })
        OverlayState.setCameraLocked(true)
        val spot = map!!.markers.last().position
        // The marker's screen point from the map projection; a down and an up 100 ms apart there
        // act as a tap.
        val at = map!!.projection.toScreenLocation(spot)
        val t = SystemClock.uptimeMillis()
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at.x.toFloat(), at.y.toFloat(), 0))
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, at.x.toFloat(), at.y.toFloat(), 0))
        // Both the camera pin and the map's target move to the tapped spot.
        assertEquals(LatLng2(spot.latitude, spot.longitude), OverlayState.getCameraPosition())
        assertEquals(spot, map!!.cameraPosition.target)

        // a later search, the disclaimer once acknowledged, goes straight to the map: at 19 m
        // 54 bearings have a spot
        val first = ElevationConfig.result
        // The earlier result is kept for an identity check: the loop below waits until a new
        // object replaces it.
        SkySettings.subjectHeight = 19.0
        page.findViewById<View>(R.id.tap_to_search).performClick()
        // Compares by identity, so the loop ends as soon as any new result object is stored,
        // whatever its contents.
        repeat(1200) { if (ElevationConfig.result === first) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() } }
        // One more idle so the markers for the new result are drawn before they are compared.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("54 camera locations", page.findViewById<TextView>(R.id.text_pages).text.toString())
        assertEquals(ElevationConfig.result!!.pages.map { it.name }, map!!.markers.map { it.title })
    }
}
