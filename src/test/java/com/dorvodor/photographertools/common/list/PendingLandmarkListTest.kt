package com.dorvodor.photographertools.common.list

import android.os.Looper
import android.widget.ListView
import android.widget.TextView
import app.ephemeris2.LandmarkSearchState
import app.ephemeris2.PendingLandmarksLaunch
import com.dorvodor.photographertools.common.R
import com.parse.ParseUser
import com.solriza.photo.entity.Landmark
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Job 56 against the app's Parse server (server/start.sh starts it): a landmark a new user submits
 * is not yet popular, so it shows in the pending landmark list the app fetches from the server.
 */
@RunWith(RobolectricTestRunner::class)
class PendingLandmarkListTest {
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
    fun aSubmittedLandmarkShowsInThePendingList() {
        ParseUser.logOut()
        val main = Robolectric.buildActivity(com.dorvodor.photographertools.MainActivity::class.java).setup().get()
        ParseUser().apply { username = "lm$run"; setPassword("secret") }.signUp()
        // A place of its own for each run, so no landmark of an earlier run takes it over
        val landmark = Landmark()
        landmark.name = "Peak $run"
        landmark.latitude = 10 + (System.nanoTime() % 100000) / 2000.0
        landmark.longitude = 20.0
        var submitted = false
        LandmarkSearchState.saveLocations(main, listOf(landmark), false) { submitted = true }
        await { submitted }

        while (shadowOf(main).nextStartedActivity != null) Unit // what the start asked for
        runBlocking { PendingLandmarksLaunch(main, main.startProgressTracking()).invoke() }
        await { shadowOf(main).peekNextStartedActivity() != null }
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(PendingLandmarkListActivity::class.java.name, opened.component!!.className)

        val list = Robolectric.buildActivity(PendingLandmarkListActivity::class.java, opened).setup().get()
        val rows = list.findViewById<ListView>(R.id.list)
        val names = (0 until rows.adapter.count).map {
            rows.adapter.getView(it, null, rows).findViewById<TextView>(android.R.id.text1).text.toString()
        }
        assertTrue(names.toString(), "Peak $run" in names)
    }
}
