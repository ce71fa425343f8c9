package com.dorvodor.photographertools.common.list

import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.TextView
import app.landmark2.ParseUtils
import cloud.SkyConfig
import com.dorvodor.photographertools.common.ParseRegisterActivity
import com.dorvodor.photographertools.common.R
import com.dorvodor.photographertools.common.StringResourceIds
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.ParseUser
import com.solriza.photo.entity.Marker
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowAlertDialog
import publishing.PublishMarkersTask

/**
 * Job 58 against the app's Parse server (server/start.sh starts it): a marker a new user publishes
 * waits for approval; once an administrator (a user the test makes) approves it, the user's
 * profile, opened from the main menu, counts it, and its "published markers" opens the server
 * marker list showing it; without the Model subscription a tap there asks to subscribe.
 */
@RunWith(RobolectricTestRunner::class)
class ServerMarkerListTest {
    private val run = System.nanoTime().toString(36)

    private fun await(done: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        error("the Parse server did not answer")
    }

    @Test
    fun anApprovedMarkerShowsInThePublishedList() {
        ParseUser.logOut()
        val main = Robolectric.buildActivity(com.dorvodor.photographertools.MainActivity::class.java).setup().get()
        ParseUser().apply { username = "pub$run"; setPassword("secret") }.signUp()
        val marker = Marker().withName("Tower $run")
        marker.setLatLng(48.8584, 2.2945)
        var published = false
        PublishMarkersTask(main) { published = true }.execute(marker)
        await { published }
        assertEquals(0, ParseUtils.countActiveMarkers(ParseUser.getCurrentUser().objectId))

        ParseUser.logOut()
        ParseUser().apply { username = "admin$run"; setPassword("secret"); put("admin", true) }.signUp()
        val row = ParseQuery.getQuery<ParseObject>("Marker").whereEqualTo("sid", marker.sid).find().single()
        var approved = false
        SkyConfig.approve(ParseUtils.toMarker(row)) { approved = it == null }
        await { approved }

        ParseUser.logOut()
        ParseUser.logIn("pub$run", "secret")
        main.onOptionsItemSelected(RoboMenuItem(R.id.menu_profile))
        val profile = Robolectric.buildActivity(ParseRegisterActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val published1 = profile.findViewById<View>(R.id.published_markers)
        await { profile.findViewById<View>(R.id.view_profile).visibility == View.VISIBLE }
        assertEquals("1", published1.findViewById<TextView>(R.id.value).text.toString())
        while (shadowOf(profile).nextStartedActivity != null) Unit // the permission request of its start
        published1.performClick()
        await { shadowOf(profile).peekNextStartedActivity() != null }
        val opened = shadowOf(profile).nextStartedActivity
        assertEquals(ServerMarkerListActivity::class.java.name, opened.component!!.className)

        val list = Robolectric.buildActivity(ServerMarkerListActivity::class.java, opened).setup().get()
        val rows = list.findViewById<ListView>(R.id.list)
        assertEquals(1, rows.adapter.count)
        assertEquals("Tower $run", rows.adapter.getView(0, null, rows).findViewById<TextView>(android.R.id.text1).text.toString())

        // Without the Model subscription a tap does not move the map: it asks to subscribe.
        rows.performItemClick(rows.adapter.getView(0, null, rows), 0, 0)
        assertEquals(list.getString(StringResourceIds.title_subscription_required),
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title.toString())
    }
}
