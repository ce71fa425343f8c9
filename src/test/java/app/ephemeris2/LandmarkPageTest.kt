package app.ephemeris2

import android.os.Looper
import android.view.View
import android.widget.TextView
import app.astro.ResultKeys
import app.overlay.OverlayState
import app.store.PreferenceStore
import app.sync.PhotoDatabase
import com.dorvodor.photographertools.MainActivity
import com.dorvodor.photographertools.common.MainActivity as BaseMainActivity
import com.dorvodor.photographertools.common.R
import com.dorvodor.photographertools.common.list.LandmarkAlignmentListActivity
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.ParseUser
import geo.LatLng2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import privaro.TimeUtils
import kotlin.math.acos
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

/**
 * Job 56 against the app's Parse server (server/start.sh starts it): the main menu submits the
 * scene pin as a landmark and the camera pin as its camera location; the Landmark page loads it
 * from the server with its 1° tile and finds the days around the 2024 equinox when the Sun rises
 * behind it, then lists them. The region's landmarks also pass through the local store, so the
 * test runs only where ObjectBox loads (x86_64).
 */
@RunWith(RobolectricTestRunner::class)
class LandmarkPageTest {
    private val run = System.nanoTime().toString(36)
    // by the equator (tile 0, not on its edge), a longitude of its own each run; the landmark
    // 0.005° due east (azimuth 90°)
    private val camera = LatLng2(0.01, (System.nanoTime() % 1200000) / 10000.0 - 60.0)
    private val scene = LatLng2(0.01, camera.longitude + 0.005)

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
        BaseMainActivity.start = -1
    }

    @Test
    fun theSunRisesBehindASubmittedLandmarkAtTheEquinox() {
        ParseUser.logOut()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assumeTrue(PhotoDatabase.store_ != null)
        ParseUser().apply { username = "lp$run"; setPassword("secret") }.signUp()
        TimeUtils.setTime(1710849600000L, true) // 2024-03-19 12:00 UTC; the page searches six days
        BaseMainActivity.mapView!!.moveCamera(camera, 13f)
        OverlayState.setCameraPositionValue(camera)
        OverlayState.setCameraLocked(true)
        OverlayState.setScenePositionValue(scene)
        OverlayState.setSceneLocked(true)

        activity.onOptionsItemSelected(RoboMenuItem(R.id.menu_submit_landmark_location))
        await { ParseQuery.getQuery<ParseObject>("CameraLocation").whereEqualTo("submitter", ParseUser.getCurrentUser()).count() == 1 }

        PreferenceStore.setSubscribed("explorer_annual")
        activity.findViewById<View>(EphemerisType.Landmark.nameRes).performClick()
        await { LandmarkCache.getVisibleLandmarks()?.any { Math.abs(it.longitude - scene.longitude) < 1e-6 } == true }
        activity.sceneFragment.refresh()
        val row1 = activity.sceneFragment.landmarkPanel.getView()!!.findViewById<TextView>(R.id.row1)
        row1.performClick()
        await { LandmarkCache.currentGroup != null }

        val events = LandmarkCache.currentGroup!!.visibleLandmarks!!.map { it as Map<*, *> }
        assertEquals("${events.size} result" + (if (events.size > 1) "s" else ""), row1.text.toString())
        val sunrise = events.first { it[ResultKeys.statusKey] == 0 }
        // By hand (low-precision Sun, Astronomical Almanac): at the event's time the Sun stands at
        // the horizon (true altitude -0.57°, refraction lifting it to 0) and in the landmark's
        // azimuth, 90°, within 1.5 of its radii (0.27°).
        val t = sunrise[ResultKeys.timeKey] as Long
        val n = t / 86400000.0 + 2440587.5 - 2451545.0
        val g = Math.toRadians(357.528 + 0.9856003 * n)
        val lambda = Math.toRadians(280.460 + 0.9856474 * n + 1.915 * sin(g) + 0.020 * sin(2 * g))
        val eps = Math.toRadians(23.439 - 0.0000004 * n)
        val declination = asin(sin(eps) * sin(lambda))
        val ra = Math.toDegrees(atan2(cos(eps) * sin(lambda), cos(lambda)))
        val hourAngle = Math.toRadians(280.46061837 + 360.98564736629 * n + camera.longitude - ra)
        val altitude = asin(cos(declination) * cos(hourAngle))
        val azimuth = Math.toDegrees(acos(sin(declination) / cos(altitude)))
        assertTrue(sin(hourAngle) < 0) // east of the meridian: rising
        assertEquals(-0.57, Math.toDegrees(altitude), 0.15)
        assertEquals(90.0, azimuth, 0.41)

        row1.performClick()
        val list = shadowOf(activity).nextStartedActivityForResult
        assertEquals(LandmarkAlignmentListActivity::class.java.name, list.intent.component!!.className)
        val rows = Robolectric.buildActivity(LandmarkAlignmentListActivity::class.java, list.intent).setup().get()
        assertEquals(events.size, rows.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.list).adapter!!.itemCount)
    }
}
