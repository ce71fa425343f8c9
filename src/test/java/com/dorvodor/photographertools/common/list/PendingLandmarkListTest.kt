/*
 * Three tests run against a live Parse server, each signing up a fresh user and taking coordinates
 * from System.nanoTime so that no run meets data stored by an earlier one. Saving goes through
 * LandmarkSearchState, whose callbacks set a flag that await polls while the main looper runs. The
 * moonset and sunset tests then subscribe, jump the clock and centre the map on the landmark
 * before opening the Landmark page. There row1 is tapped once to search and again to open
 * LandmarkAlignmentListActivity, whose first row is read. logOut puts back the user, subscription,
 * landmark group and ephemeris mode for the next test.
 */
package com.dorvodor.photographertools.common.list

import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ephemeris2.EphemerisType
import app.ephemeris2.LandmarkCache
import app.ephemeris2.LandmarkSearchState
import app.ephemeris2.MapController
import app.ephemeris2.PendingLandmarksLaunch
import app.store.PreferenceStore
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.R
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.ParseUser
import com.solriza.photo.entity.CameraLocation
import com.solriza.photo.entity.Landmark
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Landmarks against the app's Parse server (server/start.sh starts it): a landmark a new user submits
 * is not yet popular, so it shows in the pending landmark list the app fetches from the server.
 * With a camera spot submitted for it, the Landmark page (it reads the store: x86_64 only) finds
 * each sunset behind the landmark once and opens their list. A camera spot beyond 90° of longitude
 * is stored as well.
 */
@RunWith(RobolectricTestRunner::class)
class PendingLandmarkListTest {
    /**
     * System.nanoTime in base 36 tags this run's user and landmark names, so the server holds no
     * earlier record with the same name.
     */
    private val run = System.nanoTime().toString(36)

    /**
     * Runs the main looper and checks the condition up to 500 times, 20 ms apart, about 10 s in
     * all, then fails the test.
     */
    private fun await(done: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        error("the Parse server did not answer")
    }

    @After
    fun logOut() {
        ParseUser.logOut()
        // the subscription the test granted ends with it
        MainActivity.start = -1
        LandmarkCache.clearCurrentGroup()
        // A test that opened the Landmark page leaves the mode selection there, so it is set back
        // to rise and set.
        MapController.selectMode(EphemerisType.RiseAndSet.ordinal)
    }

    @Test
    fun theMoonRowShowsTheMoonsIllumination() {
        // Any user still logged in from an earlier test is dropped before signing up.
        ParseUser.logOut()
        val main = Robolectric.buildActivity(com.dorvodor.photographertools.MainActivity::class.java).setup().get()
        ParseUser().apply { username = "mp$run"; setPassword("secret") }.signUp()
        // The spot stands 2,000 m from the rock at 80.58°, so the Moon sets behind the rock on
        // 11 January 2027 near 19:59 UTC, 13.8% lit; a place of its own for each run, 20 m apart
        val east = (System.nanoTime() % 1000) / 5000.0
        val landmark = Landmark().apply { name = "Rock $run"; latitude = 22.500985; longitude = 11.174209 + east }
        // The spot gets the same shift as the rock, so the distance and bearing between them stay
        // fixed.
        val spot = CameraLocation().apply { name = "East $run"; latitude = 22.503928; longitude = 11.193415 + east }
        var saved = false
        LandmarkSearchState.saveLocations(main, listOf(landmark), false) { saved = true }
        await { saved }
        saved = false
        // The spot is saved only after the landmark's own save has called back.
        LandmarkSearchState.saveLandmarkLocations(main, landmark, listOf(spot)) { saved = true }
        await { saved }
        PreferenceStore.setSubscribed("explorer_annual")
        privaro.TimeUtils.jumpToTime(1799625600000L, true) // 11 January 2027 00:00 UTC
        MainActivity.mapView!!.moveCamera(landmark.position, 13f)
        // Clicking the view whose id is EphemerisType.Landmark.nameRes opens the Landmark page.
        main.findViewById<View>(EphemerisType.Landmark.nameRes).performClick()
        val row1 = main.findViewById<TextView>(R.id.row1)
        // row1 shows from the start; a tap finds events once the region's landmarks, loaded in the
        // background, hold the landmark (before, it may still hold an earlier region's)
        await { row1.isShown && LandmarkSearchState.filterVisibleLandmarks(LandmarkCache.getVisibleLandmarks(), MainActivity.mapView!!.visibleRegion).orEmpty().any { it.name == landmark.name } }
        // The first tap starts the search. The group appears in LandmarkCache when the search
        // ends, and only then does the second tap open the list.
        row1.performClick()
        await { LandmarkCache.currentGroup != null }
        row1.performClick()
        val rows = Robolectric.buildActivity(LandmarkAlignmentListActivity::class.java, shadowOf(main).nextStartedActivity).setup().get().findViewById<RecyclerView>(R.id.list)
        // An exact 1080 × 4000 px measure and layout give row 0 a view holder.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rows.layout(0, 0, 1080, 4000)
        val percent = rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.text_percentage).text.toString()
        // The first number in the text is read and must be 13.8 within 0.2; the whole text serves
        // as the failure message.
        assertEquals(percent, 13.8, Regex("\\d+(\\.\\d+)?").find(percent)!!.value.toDouble(), 0.2)
    }

    @Test
    fun aCameraLocationBeyond90DegreesOfLongitudeIsStored() {
        ParseUser.logOut()
        val main = Robolectric.buildActivity(com.dorvodor.photographertools.MainActivity::class.java).setup().get()
        ParseUser().apply { username = "cl$run"; setPassword("secret") }.signUp()
        // At Seattle's latitude, a place of its own for each run from 100° to 170° W
        val landmark = Landmark().apply { name = "Tower $run"; latitude = 47.62; longitude = -100 - (System.nanoTime() % 70000) / 1000.0 }
        // The spot lies 0.01° north and 0.01° west of the tower.
        val spot = CameraLocation().apply { name = "View $run"; latitude = 47.63; longitude = landmark.longitude - 0.01 }
        var saved = false
        LandmarkSearchState.saveLandmarkLocations(main, landmark, listOf(spot)) { saved = true }
        await { saved }
        // Counting on the server by the run's own name shows that the spot was stored exactly
        // once.
        assertEquals(1, ParseQuery.getQuery<ParseObject>("CameraLocation").whereEqualTo("name", "View $run").count())
    }

    @Test
    fun aSubmittedLandmarkShowsInThePendingList() {
        ParseUser.logOut()
        val main = Robolectric.buildActivity(com.dorvodor.photographertools.MainActivity::class.java).setup().get()
        ParseUser().apply { username = "lm$run"; setPassword("secret") }.signUp()
        // A place of its own for each run, so no landmark of an earlier run takes it over
        val landmark = Landmark()
        landmark.name = "Peak $run"
        landmark.latitude = 0.3
        // nanoTime % 160000 / 1000 gives 0 to 159.999, so the longitude falls between -80 and
        // about 80.
        landmark.longitude = -80 + (System.nanoTime() % 160000) / 1000.0
        var submitted = false
        LandmarkSearchState.saveLocations(main, listOf(landmark), false) { submitted = true }
        await { submitted }

        // Drains the activities the main screen started while starting up, so the next one taken
        // is the pending list.
        while (shadowOf(main).nextStartedActivity != null) Unit // what the start asked for
        // runBlocking waits for the suspending launch. The await below still covers a start that
        // is posted to the main looper.
        runBlocking { PendingLandmarksLaunch(main, main.startProgressTracking()).invoke() }
        await { shadowOf(main).peekNextStartedActivity() != null }
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(PendingLandmarkListActivity::class.java.name, opened.component!!.className)

        val list = Robolectric.buildActivity(PendingLandmarkListActivity::class.java, opened).setup().get()
        val rows = list.findViewById<ListView>(R.id.list)
        val names = (0 until rows.adapter.count).map {
            rows.adapter.getView(it, null, rows).findViewById<TextView>(android.R.id.text1).text.toString()
        }
        // The list of names is the failure message, so a miss shows what the server returned.
        assertTrue(names.toString(), "Peak $run" in names)

        // The peak stands 3 km from the spot at 293.4°, where the Sun sets near the equator in the
        // six days from 18 June; each sunset is one result, shown in place of the search bar
        val spot = CameraLocation().apply { name = "Spot $run"; latitude = 0.2893; longitude = landmark.longitude + 0.0248 }
        var saved = false
        LandmarkSearchState.saveLandmarkLocations(main, landmark, listOf(spot)) { saved = true }
        await { saved }
        PreferenceStore.setSubscribed("explorer_annual")
        privaro.TimeUtils.jumpToTime(1718712000000L, true) // 18 June 2024 12:00 UTC, the Moon far south
        MainActivity.mapView!!.moveCamera(landmark.position, 13f)
        main.findViewById<View>(EphemerisType.Landmark.nameRes).performClick()
        val row1 = main.findViewById<TextView>(R.id.row1)
        await { row1.isShown && LandmarkSearchState.filterVisibleLandmarks(LandmarkCache.getVisibleLandmarks(), MainActivity.mapView!!.visibleRegion).orEmpty().any { it.name == landmark.name } }
        // The search bar is already hidden before the search runs.
        assertFalse(main.findViewById<View>(R.id.search).isShown)
        row1.performClick()
        await { LandmarkCache.currentGroup != null }
        assertTrue(row1.isShown)
        assertEquals("6 results", row1.text.toString())
        row1.performClick()
        val alignments = shadowOf(main).nextStartedActivity
        assertEquals(LandmarkAlignmentListActivity::class.java.name, alignments.component!!.className)
        // The first sunset's row shows the Sun's own azimuth, behind the peak, not a width sample
        val rows2 = Robolectric.buildActivity(LandmarkAlignmentListActivity::class.java, alignments).setup().get().findViewById<RecyclerView>(R.id.list)
        rows2.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rows2.layout(0, 0, 1080, 4000)
        val azimuth = rows2.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.text_sun_azimuth).text.toString()
        // The regex also accepts a minus sign; the azimuth read must lie within 1° of 293.4.
        assertEquals(azimuth, 293.4, Regex("-?\\d+(\\.\\d+)?").find(azimuth)!!.value.toDouble(), 1.0)
    }
}
