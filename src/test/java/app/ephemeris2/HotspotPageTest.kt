/*
 * Runs against a live Parse server. It signs up two new users, saves plans for each through
 * PlanSync, and waits until each row is on the server. It then shows the Hotspot page over the
 * scene and polls its status text. Every server exchange is asynchronous, so await pumps the main
 * looper and sleeps until a condition holds. Usernames and the scene spot change each run, and the
 * After method logs out and clears the subscription.
 */
package app.ephemeris2

import android.os.Looper
import android.view.View
import android.widget.TextView
import app.landmark2.PlanSync
import app.store.PreferenceStore
import com.dorvodor.photographertools.MainActivity
import com.dorvodor.photographertools.common.MainActivity as BaseMainActivity
import com.dorvodor.photographertools.common.R
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.ParseUser
import com.solriza.photo.entity.Plan
import com.torvefen.valuepicker.ValuePickerView
import geo.LatLng2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.util.Random

/**
 * The hotspot search against the app's Parse server (server/start.sh starts it): three plans two users keep on
 * the server look at one scene; for a logged-in Explorer subscriber the hotspot page finds that
 * scene as one hotspot on the map (a scene cluster needs three spots of more than one user). With
 * the type "200 m and higher" only the first user's two plans are left: no hotspot.
 */
@RunWith(RobolectricTestRunner::class)
class HotspotPageTest {
    /**
     * Base-36 form of the nanosecond clock, added to the usernames so each run signs up new
     * accounts. For the spot below, nextDouble in [0, 1) maps to latitude [-60, 60) and longitude
     * [-170, 170), away from the poles and the antimeridian.
     */
    private val run = System.nanoTime().toString(36)
    // a spot of its own each run, so rows of earlier runs stay out of the view
    private val scene = Random().let { LatLng2(it.nextDouble() * 120 - 60, it.nextDouble() * 340 - 170) }

    /**
     * Polls up to 500 times with 20 ms sleeps, roughly 10 s plus looper time, draining the main
     * looper each round so posted Parse callbacks run. It throws if the condition never holds.
     */
    private fun await(done: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        error("the Parse server did not answer")
    }

    private fun keepPlan(name: String, cameraHeight: Double) {
        val plan = Plan()
        plan.name = name
        plan.cameraHeight = cameraHeight
        // The camera is 0.001 degrees of latitude, about 111 m, south of the scene, so every plan
        // looks north at the same point.
        plan.setCameraLatLng(scene.latitude - 0.001, scene.longitude)
        plan.setSceneLatLng(scene.latitude, scene.longitude)
        PlanSync.syncPlan(plan)
        // Waits until the server holds exactly one UserData row whose sid is this plan's uuid;
        // count() blocks the test thread for the query.
        await {
            ParseQuery.getQuery<ParseObject>("UserData").whereEqualTo("sid", plan.uuid).count() == 1
        }
    }

    @After
    fun logOut() {
        // Runs after the test whether it passed or failed.
        ParseUser.logOut()
        // the subscription the test granted ends with it
        BaseMainActivity.start = -1
    }

    @Test
    fun threePlansOfTwoUsersOnOneSceneAreOneHotspot() {
        // Logs out first so that a session left by another test does not own the first plans.
        ParseUser.logOut()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        ParseUser().apply { username = "a$run"; setPassword("secret") }.signUp()
        keepPlan("Falls at dawn", 250.0)
        keepPlan("Falls at dusk", 250.0)
        ParseUser.logOut()
        ParseUser().apply { username = "b$run"; setPassword("secret") }.signUp()
        // The second user's only plan has a 20 m camera height, so the height type chosen later
        // leaves only the first user's two plans: too few users for a scene cluster.
        keepPlan("Falls", 20.0)

        // Subscribes and centres the map on the scene at zoom 15 before the page opens, so the
        // search covers the plans' area.
        PreferenceStore.setSubscribed("explorer_annual")
        BaseMainActivity.mapView!!.moveCamera(scene, 15f)
        activity.findViewById<View>(EphemerisType.Hotspot.nameRes).performClick()

        val page = activity.findViewById<View>(R.id.ephemeris_page)
        val status = page.findViewById<TextView>(R.id.tap_to_search)
        // The search answers asynchronously; the test waits for the status to start with Found
        // before reading the count.
        await { status.text.startsWith("Found") }
        assertEquals("Found on map: 1", status.text.toString())

        page.findViewById<View>(R.id.text_type).performClick()
        val picker = ShadowAlertDialog.getLatestAlertDialog().findViewById<ValuePickerView>(R.id.picker)
        // Selects the item findItemById returns for 3 and 0. The next assertion follows without
        // waiting, so the page refilters what it already holds.
        picker.setSelectedItem(HotspotPanel.findItemById(picker.items, 3, 0))
        assertEquals("Found none on map: Hotspot", status.text.toString())
    }
}
