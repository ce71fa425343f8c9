/*
 * Runs against a live Parse server, so both tests sign up a fresh user with the run suffix and
 * wait for background tasks by polling. The first test publishes a marker through
 * PublishMarkersTask, reads its row back with a ParseQuery and converts it with
 * ParseUtils.toMarker. It then signs out and runs PlanSyncTask to see the relogin dialog. The
 * second test creates three plans, uploads them with pruneServer, deletes one row on the server
 * and runs the mirror download twice, checking the store each time. The @After hook replaces the
 * current plan and signs out, since both are shared static state.
 */
package app.sync

import android.app.Activity
import android.os.Looper
import app.landmark2.ParseUtils
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.ParseUser
import com.solriza.photo.entity.Marker
import com.dorvodor.photographertools.MainActivity
import com.dorvodor.photographertools.common.AppState
import com.dorvodor.photographertools.common.StringResourceIds
import com.solriza.photo.entity.Plan
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import publishing.PublishMarkersTask

/**
 * The markers' and plans' server side against the app's Parse server (server/start.sh starts it;
 * .ci/run does so before the tests): a marker published by a new user comes back from its server
 * row as the same marker, waiting for approval; signed out, the plan sync asks to log in again
 * (the marker sync's summary refreshes the map's markers from the store, so it is not run here).
 * The plans' mirror Download reads the ObjectBox store (x86_64 only).
 */
@RunWith(RobolectricTestRunner::class)
class MarkerSyncTest {
    private val run = System.nanoTime().toString(36)

    /** The plans the test made leave with it, and so does its user. */
    @After
    fun newPlan() {
        AppState.currentPlan = Plan()
        ParseUser.logOut()
    }

    /**
     * Idles the main looper and checks done up to 500 times, 20 ms apart, so task callbacks posted
     * there can run; it fails after about 10 s.
     */
    private fun await(done: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        error("the Parse server did not answer")
    }

    @Test
    fun publishedMarkerComesBackAndSyncNeedsLogin() {
        // A bare activity is enough for the publish and for the signed-out sync.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        ParseUser.logOut()
        // signUp leaves this user signed in, and the user becomes the marker's author.
        ParseUser().apply { username = "sync$run"; setPassword("secret-$run") }.signUp()
        val marker = Marker().withName("Tower $run")
        marker.setLatLng(48.8584, 2.2945)
        marker.height = 330.0
        marker.desc = "iron"

        var published = false
        PublishMarkersTask(activity) { published = true }.execute(marker)
        await { published }
        assertEquals("Uploaded markers pending approval: 1", ShadowToast.getTextOfLatestToast())
        // single() fails unless exactly one server row carries the marker's sid.
        val row = ParseQuery.getQuery<ParseObject>("Marker").whereEqualTo("sid", marker.sid).find().single()
        val back = ParseUtils.toMarker(row)
        assertTrue(back.contentEquals(marker))
        // The author is the username, and a new marker is flagged, which is how it waits for
        // approval.
        assertEquals(listOf(marker.sid, "sync$run", true), listOf(back.sid, back.author, ParseUtils.isMarkerFlagged(back)))

        ParseUser.logOut()
        var synced = false
        // Signed out, the sync ends by showing a dialog instead of syncing.
        PlanSyncTask(activity, { synced = true }, false, false, false, false).execute()
        await { synced }
        assertEquals(activity.getString(StringResourceIds.message_relogin_required),
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
    }

    /** A Download (mirror) leaves the store with the server's plans, each once, however the current plan stood. */
    @Test
    fun mirrorDownloadLeavesTheServersPlansOnly() {
        // The full main screen this time, since the download reads the store.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        ParseUser.logOut()
        ParseUser().apply { username = "plans$run"; setPassword("secret-$run") }.signUp()
        // Each new plan becomes current, so Gone is current after this line.
        listOf("Keep", "Also", "Gone").forEach { AppState.createNewPlan(activity, it) }
        // as the sync dialog's Upload (pruneServer) and Download (mirror) start it
        fun sync(mirror: Boolean, pruneServer: Boolean) {
            var synced = false
            PlanSyncTask(activity, { synced = true }, false, mirror, pruneServer, false).execute()
            await { synced }
        }
        // Upload, then Gone's row removed on the server, as another install would; each Download
        // (the second with the first's pick current) stores Also and Keep once, and Gone no more
        sync(false, true)
        // Deletes Gone's server row; the current plan is still Gone at this point.
        ParseQuery.getQuery<ParseObject>("UserData").whereEqualTo("sid", AppState.currentPlan.uuid).find().single().delete()
        repeat(2) {
            sync(true, false)
            // Sorted, so the order doesn't matter; a duplicate or a leftover Gone would show as an
            // extra name.
            assertEquals(listOf("Also", "Keep"), PhotoDatabase.allPlans.map { it.name }.sorted())
        }
    }
}
