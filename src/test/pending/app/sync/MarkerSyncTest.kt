package app.sync

import android.os.Looper
import com.dorvodor.photographertools.common.MainActivity
import com.parse.ParseUser
import com.solriza.photo.entity.Marker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Job 59: markers synced up to the user's "UserData" rows and back into an emptied database,
 * against the app's Parse server (server/start.sh starts it; .ci/run does so before the tests) and
 * the ObjectBox store (its native library is x86_64 only). Two markers, so the rows go up in one
 * batch. The server's database outlives a run, so the user is new each time.
 */
@RunWith(RobolectricTestRunner::class)
class MarkerSyncTest {
    private val run = System.nanoTime().toString(36)

    private fun sync(activity: MainActivity, mirror: Boolean, pruneServer: Boolean) {
        var done = false
        MarkerSyncTask(activity, { done = true }, false, mirror, pruneServer, false).execute()
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done) return
            Thread.sleep(20)
        }
        error("the sync did not finish")
    }

    private fun marker(name: String, lat: Double, lng: Double, height: Double): Marker {
        val marker = Marker().withName("$name $run")
        marker.setLatLng(lat, lng)
        marker.height = height
        marker.updatedAt = 1000
        PhotoDatabase.saveMarkerAndFlag(marker)
        return marker
    }

    @Test
    fun markersUploadedAndDownloadedAgain() {
        val activity = Robolectric.buildActivity(com.dorvodor.photographertools.MainActivity::class.java).setup().get()
        MainActivity.activity = activity
        PhotoDatabase.initDatabase(activity)
        ParseUser.logOut()
        ParseUser().apply { username = "sync$run"; setPassword("secret-$run") }.signUp()
        val markers = listOf(marker("Tower", 48.8584, 2.2945, 330.0), marker("Bridge", 51.5055, -0.0754, 65.0))

        // Upload: the server keeps this device's markers only
        sync(activity, false, true)
        // saveMarkers removes them here
        PhotoDatabase.saveMarkers(markers)
        assertEquals(0, PhotoDatabase.allMarkers.size)
        // Download: this device keeps the server's markers only
        sync(activity, true, false)

        val back = PhotoDatabase.allMarkers.sortedBy { it.name }
        assertEquals(listOf(markers[1].sid, markers[0].sid), back.map { it.sid })
        assertTrue(markers[1].contentEquals(back[0]) && markers[0].contentEquals(back[1]))
    }
}
