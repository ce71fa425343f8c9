/*
 * Runs the publish-and-approve flow against a live Parse server with two users made for this run.
 * The publisher's marker is sent with PublishMarkersTask and stays inactive. The admin user
 * publishes and activates a marker of his own so that his profile counts one, opens his published
 * markers, and approves the pending marker through the list's action mode, reached by reflection.
 * Logged back in, the publisher's profile counts one marker, the list shows it, and a tap there
 * brings up the subscription dialog. openPublishedMarkers walks from the main menu through the
 * profile to the list for both users.
 */
package com.dorvodor.photographertools.common.list

import android.os.Looper
import android.view.ActionMode
import android.view.View
import android.widget.ListView
import android.widget.TextView
import app.landmark.ActionModeSelection
import app.landmark.SelectableArrayAdapter
import app.landmark2.ParseUtils
import com.dorvodor.photographertools.MainActivity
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
 * Published markers against the app's Parse server (server/start.sh starts it): a marker a new user publishes
 * waits for approval; an administrator (a user the test makes) finds it in his own published
 * markers and approves it there; then the user's profile, opened from the main menu, counts it,
 * and its "published markers" opens the server marker list showing it; without the Model
 * subscription a tap there asks to subscribe.
 */
@RunWith(RobolectricTestRunner::class)
class ServerMarkerListTest {
    /**
     * Base-36 nanoTime keeps user and marker names apart between runs on the same server.
     */
    private val run = System.nanoTime().toString(36)

    /**
     * Up to 500 checks 20 ms apart, with the main looper run each time, about 10 s in all, then
     * the test fails.
     */
    private fun await(done: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        error("the Parse server did not answer")
    }

    /** Main menu, Profile, "published markers" (the count shown first): the server marker list. */
    private fun openPublishedMarkers(main: MainActivity, count: String): ServerMarkerListActivity {
        // Drops every intent the main screen has started so far, so the next one read is the
        // profile.
        while (shadowOf(main).nextStartedActivity != null) Unit
        main.onOptionsItemSelected(RoboMenuItem(R.id.menu_profile))
        val profile = Robolectric.buildActivity(ParseRegisterActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val published = profile.findViewById<View>(R.id.published_markers)
        // The profile view turns visible once the profile has loaded, and only then is the count
        // read.
        await { profile.findViewById<View>(R.id.view_profile).visibility == View.VISIBLE }
        assertEquals(count, published.findViewById<TextView>(R.id.value).text.toString())
        while (shadowOf(profile).nextStartedActivity != null) Unit // the permission request of its start
        published.performClick()
        // The click may start the list only after a server round trip, so the test waits by
        // peeking at the next intent without taking it.
        await { shadowOf(profile).peekNextStartedActivity() != null }
        val opened = shadowOf(profile).nextStartedActivity
        assertEquals(ServerMarkerListActivity::class.java.name, opened.component!!.className)
        return Robolectric.buildActivity(ServerMarkerListActivity::class.java, opened).setup().get()
    }

    @Test
    fun anApprovedMarkerShowsInThePublishedList() {
        ParseUser.logOut()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ParseUser().apply { username = "pub$run"; setPassword("secret") }.signUp()
        val marker = Marker().withName("Tower $run")
        marker.setLatLng(48.8584, 2.2945)
        var published = false
        PublishMarkersTask(main) { published = true }.execute(marker)
        await { published }
        // A freshly published marker is not active, so the publisher's active count is still 0.
        assertEquals(0, ParseUtils.countActiveMarkers(ParseUser.getCurrentUser().objectId))

        // The administrator, with a published marker of his own approved before, finds the
        // pending one in his published markers and approves it from the list's action mode.
        ParseUser.logOut()
        // The admin flag is put on the user before signing up, so it is stored with the account.
        ParseUser().apply { username = "admin$run"; setPassword("secret"); put("admin", true) }.signUp()
        val own = Marker().withName("Mast $run")
        own.setLatLng(48.8606, 2.3376)
        published = false
        PublishMarkersTask(main) { published = true }.execute(own)
        await { published }
        // The admin's own marker is made active directly on the server, found by its sid, so his
        // profile counts 1.
        ParseQuery.getQuery<ParseObject>("Marker").whereEqualTo("sid", own.sid).find().single().apply { put("active", true) }.save()
        val adminList = openPublishedMarkers(main, "1")
        val adminRows = adminList.findViewById<ListView>(R.id.list)
        // single throws unless exactly one row holds the pending marker.
        val pending = (0 until adminRows.adapter.count).single { (adminRows.adapter.getItem(it) as Marker).name == "Tower $run" }
        // A long press with a null view starts the adapter's selection and its action mode on that
        // row.
        adminRows.onItemLongClickListener.onItemLongClick(adminRows, null, pending, pending.toLong())
        // The action mode sits in private fields: selection in SelectableArrayAdapter and
        // actionMode in ActionModeSelection. Renaming either field breaks this lookup.
        val selection = SelectableArrayAdapter::class.java.getDeclaredField("selection").apply { isAccessible = true }.get(adminRows.adapter)
        val mode = ActionModeSelection::class.java.getDeclaredField("actionMode").apply { isAccessible = true }.get(selection) as ActionMode
        mode.menu.performIdentifierAction(R.id.menu_approve, 0)
        // Approval has taken effect once the server reports the publisher's marker as active.
        await { ParseQuery.getQuery<ParseObject>("Marker").whereEqualTo("sid", marker.sid).find().single().getBoolean("active") }

        ParseUser.logOut()
        // The publisher logs back in with the password set at sign-up.
        ParseUser.logIn("pub$run", "secret")
        val list = openPublishedMarkers(main, "1")
        val rows = list.findViewById<ListView>(R.id.list)
        // Only the approved marker is listed for the publisher.
        assertEquals(1, rows.adapter.count)
        assertEquals("Tower $run", rows.adapter.getView(0, null, rows).findViewById<TextView>(android.R.id.text1).text.toString())

        // Without the Model subscription a tap does not move the map: it asks to subscribe.
        rows.performItemClick(rows.adapter.getView(0, null, rows), 0, 0)
        // The latest dialog's title must match the subscription-required string.
        assertEquals(list.getString(StringResourceIds.title_subscription_required),
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title.toString())
    }
}
