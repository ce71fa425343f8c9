package app.ephemeris2

import android.os.Looper
import android.view.View
import app.overlay.OverlayState
import app.store.PreferenceStore
import com.dorvodor.photographertools.MainActivity
import com.dorvodor.photographertools.common.MainActivity as BaseMainActivity
import com.dorvodor.photographertools.common.R
import com.parse.ParseUser
import com.torvefen.valuepicker.ValuePickerView
import geo.LatLng2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/**
 * Job 37's guard: without the Explorer subscription the alignment finder shows the subscription
 * banner instead of the search; with it, the search first asks for what its target reads.
 */
@RunWith(RobolectricTestRunner::class)
class AlignmentGuardTest {
    private val run = System.nanoTime().toString(36)

    @After
    fun logOut() {
        ParseUser.logOut()
        // the subscription the test granted ends with it, and the scene it pinned is let go
        BaseMainActivity.start = -1
        OverlayState.setSceneLocked(false)
        SkySettings.subjectHeight = 0.0
    }

    @Test
    fun alignmentFinderAsksANewUserToSubscribe() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        MapController.selectMode(EphemerisType.Alignment.ordinal)
        val page = activity.sceneFragment.alignmentPanel.rootView!!

        assertEquals(View.GONE, page.findViewById<View>(R.id.search).visibility)
        val banner = page.findViewById<View>(R.id.explorer_message)
        assertEquals(View.VISIBLE, banner.visibility)
    }

    /**
     * A flight picked in the flight search (its KML track) is what the Airplane target searches
     * along; the Rocket target needs a rocket's trajectory (the rocket transit page's), which the
     * flight is not. Needs the Parse server (server/start.sh) for the login.
     */
    @Test
    fun rocketTargetAsksForARocketWhileAirplaneTargetTakesTheFlight() {
        ParseUser.logOut()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        ParseUser().apply { username = "r$run"; setPassword("secret") }.signUp()
        PreferenceStore.setSubscribed("explorer_annual")
        OverlayState.setScenePositionValue(LatLng2(36.5, -84.2))
        OverlayState.setSceneLocked(true)
        SkySettings.subjectHeight = 30.0
        telbera.RocketTrajectory.trajectory = null
        activity.importMarkersFromFile(activity, "UAL123.kml",
            "<gx:Track><when>2026-12-15T12:00:00Z</when><when>2026-12-15T12:10:00Z</when>" +
                "<gx:coord>-84.5 36.3 9000</gx:coord><gx:coord>-84.0 36.7 9000</gx:coord></gx:Track>")

        MapController.selectMode(EphemerisType.Alignment.ordinal)
        val page = activity.sceneFragment.alignmentPanel.rootView!!
        fun searchFor(target: Int): String? {
            page.findViewById<View>(R.id.alignment_target).performClick()
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            val picker = dialog.findViewById<ValuePickerView>(R.id.picker1)
            picker.setSelectedItem(picker.items[target])
            dialog.dismiss()
            page.findViewById<View>(R.id.tap_to_search).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message?.toString()
        }

        assertEquals("Choose rocket: Rocket transit", searchFor(4))
        // the flight is there, so the search goes on past its targets' checks (to the scene's
        // elevation tiles)
        val next = searchFor(5)
        assertNotNull(next)
        assertNotEquals("Choose airplane: Airplane transit", next)
    }
}
