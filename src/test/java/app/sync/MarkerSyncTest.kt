package app.sync

import android.app.Activity
import android.os.Looper
import app.landmark2.ParseUtils
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.ParseUser
import com.solriza.photo.entity.Marker
import com.dorvodor.photographertools.common.StringResourceIds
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
 * The markers' server side against the app's Parse server (server/start.sh starts it; .ci/run
 * does so before the tests), without the ObjectBox store (its native library is x86_64 only, the
 * tests run on Arm too): a marker published by a new user comes back from its server row as the
 * same marker, waiting for approval; signed out, the plan sync asks to log in again (the marker
 * sync's summary refreshes the map's markers from the store, so it is not run here).
 */
@RunWith(RobolectricTestRunner::class)
class MarkerSyncTest {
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
    fun publishedMarkerComesBackAndSyncNeedsLogin() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        ParseUser.logOut()
        ParseUser().apply { username = "sync$run"; setPassword("secret-$run") }.signUp()
        val marker = Marker().withName("Tower $run")
        marker.setLatLng(48.8584, 2.2945)
        marker.height = 330.0
        marker.desc = "iron"

        var published = false
        PublishMarkersTask(activity) { published = true }.execute(marker)
        await { published }
        assertEquals("Uploaded markers pending approval: 1", ShadowToast.getTextOfLatestToast())
        val row = ParseQuery.getQuery<ParseObject>("Marker").whereEqualTo("sid", marker.sid).find().single()
        val back = ParseUtils.toMarker(row)
        assertTrue(back.contentEquals(marker))
        assertEquals(listOf(marker.sid, "sync$run", true), listOf(back.sid, back.author, ParseUtils.isMarkerFlagged(back)))

        ParseUser.logOut()
        var synced = false
        PlanSyncTask(activity, { synced = true }, false, false, false, false).execute()
        await { synced }
        assertEquals(activity.getString(StringResourceIds.message_relogin_required),
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
    }
}
