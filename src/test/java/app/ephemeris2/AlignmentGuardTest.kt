package app.ephemeris2

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import app.overlay.OverlayState
import app.store.PreferenceStore
import com.dorvodor.photographertools.MainActivity
import com.dorvodor.photographertools.common.MainActivity as BaseMainActivity
import com.dorvodor.photographertools.common.R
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
 * Job 37's guard: without the Explorer subscription the alignment finder shows the subscription
 * banner instead of the search; a logged-in subscriber's search starts from the elevation tiles
 * around the pinned scene on the map's centre (the Parse server, server/start.sh, holds the
 * account).
 */
@RunWith(RobolectricTestRunner::class)
class AlignmentGuardTest {

    @After
    fun logOut() {
        ParseUser.logOut()
        // the subscription, the subject height and the scene pin the test set end with it
        BaseMainActivity.start = -1
        SkySettings.subjectHeight = 0.0
        OverlayState.setSceneLocked(false)
    }

    @Test
    fun alignmentFinderAsksForTheSubscriptionThenSearchesAroundTheScene() {
        ParseUser.logOut()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        MapController.selectMode(EphemerisType.Alignment.ordinal)
        val page = activity.sceneFragment.alignmentPanel.rootView!!

        assertEquals(View.GONE, page.findViewById<View>(R.id.search).visibility)
        val banner = page.findViewById<View>(R.id.explorer_message)
        assertEquals(View.VISIBLE, banner.visibility)

        // subscribed and logged in, with the scene pinned on the map's centre and a subject of
        // 30 m, the search asks first for the tiles around the scene: the distance steps' last,
        // 400 km, each way
        PreferenceStore.setSubscribed("explorer_annual")
        ParseUser().apply { username = "alignment" + System.nanoTime().toString(36); setPassword("secret") }.signUp()
        BaseMainActivity.mapView!!.moveCamera(LatLng2(36.5, -84.2), 12f)
        OverlayState.setScenePositionValue(LatLng2(36.5, -84.2))
        OverlayState.setSceneLocked(true)
        SkySettings.subjectHeight = 30.0
        MapController.selectMode(EphemerisType.Alignment.ordinal)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.search).visibility)
        page.findViewById<View>(R.id.tap_to_search).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(shadowOf(dialog).message.toString().contains("HGT download scene"))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val urls = shadowOf(activity).nextStartedActivityForResult.intent.getStringArrayListExtra("EXTRA_URLS")!!
        assertTrue(urls.contains("http://127.0.0.1:1344/hgt?fname=N36W085"))
    }
}
