/*
 * Drives the main activity under Robolectric to the cloud distance page and compares its text
 * fields with values worked by hand. The activity is built and the main looper drained first. The
 * camera position is then pinned and the clock fixed, so that the page computes from them when its
 * tab is clicked. The tab is found by the page type's nameRes.
 */
package app.ephemeris2

import android.os.Looper
import android.view.View
import android.widget.TextView
import app.overlay.OverlayState
import com.dorvodor.photographertools.MainActivity
import com.dorvodor.photographertools.common.R
import geo.LatLng2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import privaro.TimeUtils

/** The cloud distance page shows, for the three cloud heights, where clouds stand on the line to the sun and the horizon. */
@RunWith(RobolectricTestRunner::class)
class CloudPageTest {

    @Test
    fun cloudPageShowsTheSunlitCloudDistancesOnTheEquator() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        OverlayState.setCameraPositionValue(LatLng2(0.0, 0.0))
        OverlayState.setCameraLocked(true)
        // 2024-03-20 09:07:30 UTC: noon there is at 12:07:30 (equation of time -7.5 min) and the
        // declination is near 0, so the Sun stands 45° high in the east.
        TimeUtils.setTime(1710925650000L, true)

        activity.findViewById<View>(EphemerisType.CloudDistance.nameRes).performClick()
        // cloudView exists only once the page has been shown, so this lookup must follow the
        // click; the !! fails the test if it does not.
        val page = activity.sceneFragment.cloudPanel.cloudView!!
        // Local helper that reads a field's text as a plain string, so the checks can compare
        // strings or parse numbers.
        fun text(id: Int) = page.findViewById<TextView>(id).text.toString()

        // With the Sun up the automatic mode is the Sun's.
        assertEquals(activity.getString(R.string.text_block_sun_cloud_distance), text(R.id.enable_distance))
        // A cloud 2000 m high seen 45° high: R·(90° − 45° − asin(R·cos 45° / (R + h))) = 1999 m, 1.24 mi.
        assertEquals(1.24, text(R.id.low_distance).removeSuffix(" mi").toDouble(), 0.01)
        // Its horizon: R·acos(R / (R + h)) = 159.6 km, 99 mi; 6000 m: 276.4 km, 172 mi.
        assertEquals("99 mi", text(R.id.low_distance_hint))
        // Same horizon formula with h = 6000 m; the hint is rounded to whole miles, and 276.4 km
        // is about 171.7 mi.
        assertEquals("172 mi", text(R.id.high_distance_hint))
        // The search radius, 1.5 times the horizon circle's angle (2 × 1.435° = 2.87°) on the
        // ground, 478.8 km or 298 mi, over that angle.
        assertEquals("298 mi/-2.9°", text(R.id.low_distance_hint_bottom))
    }
}
