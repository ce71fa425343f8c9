/*
 * Checks three things on the stars page at 30 N, using the same global pin, clock and
 * page-switching as the other page tests. A star picked from the list (row 0, Sirius) is shown
 * with the right azimuth and elevation. Star trail mode reports the length of the astronomical
 * night. The map's sunrise and sunset lines follow the pin and clock after another page has been
 * shown. The star is chosen by returning a result to the activity, because Robolectric does not
 * run the list activity that the tap starts.
 */
package app.ephemeris2

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import app.overlay.OverlayState
import com.dorvodor.photographertools.MainActivity
import com.dorvodor.photographertools.common.R
import com.dorvodor.photographertools.common.list.StarsListActivity
import geo.LatLng2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import privaro.TimeUtils

/** The stars page shows where the star picked from its list stands at the camera. */
@RunWith(RobolectricTestRunner::class)
class StarsPageTest {

    @Test
    fun starsPageShowsSiriusOnTheMeridian() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        OverlayState.setCameraPositionValue(LatLng2(30.0, 0.0))
        OverlayState.setCameraLocked(true)
        TimeUtils.setTime(1705359930000L, true) // 2024-01-15 23:05:30 UTC

        activity.findViewById<android.view.View>(EphemerisType.Stars.nameRes).performClick()
        val page = activity.sceneFragment.starsPanel.rootView!!
        page.findViewById<android.view.View>(R.id.star).performClick()
        val list = shadowOf(activity).nextStartedActivityForResult
        // Confirms that the tap started the stars list and not some other list, before a result is
        // returned for it.
        assertEquals(StarsListActivity::class.java.name, list.intent.component!!.className)
        // Row 0 of the list: Sirius, RA 6.7525 h, Dec -16.72.
        shadowOf(activity).receiveResult(list.intent, Activity.RESULT_OK,
            Intent().putExtra("EXTRA_RESULT_INDEX", 0).putExtra("EXTRA_RESULT_TYPE", EphemerisType.Stars.ordinal))

        // By hand: GMST 101.28 = Sirius' RA 6.7525 h, so it stands on the meridian; at 30 N
        // with Dec -16.72 it culminates at 90 - 30 - 16.72 = 43.3 in the south.
        val number = Regex("\\d+(\\.\\d+)?")
        assertEquals("Sirius", page.findViewById<TextView>(R.id.star).text.toString())
        // Allows one degree either way around due south.
        assertEquals(180.0, number.find(page.findViewById<TextView>(R.id.star_azimuth).text)!!.value.toDouble(), 1.0)
        assertEquals(43.3, number.find(page.findViewById<TextView>(R.id.star_elevation).text)!!.value.toDouble(), 0.3)

        // Star trail mode, the night of 11 January 2024 (new moon): the window is the
        // astronomical night. By hand: declination -21.76, cos H = (sin -18 - sin 30 sin -21.76)
        // / (cos 30 cos -21.76) = -0.154, H = 98.85, so the night lasts 2 (180 - 98.85) / 15 =
        // 10.82 h, 10 h 49 min.
        TimeUtils.setTime(1705003200000L, true) // 2024-01-11 20:00 UTC
        // The toggle's result is applied through the main looper, so the looper is idled before
        // the duration label is read.
        page.findViewById<android.view.View>(R.id.toggle_trails).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val duration = page.findViewById<TextView>(R.id.text_duration).text
        // Takes the first two digit groups, whatever text separates them, as hours and minutes.
        // For example, "10 h 49 min" gives 10 × 60 + 49 = 649.
        val hm = Regex("(\\d+)\\D+(\\d+)").find(duration)!!
        // Allows three minutes either way around the hand-computed 649 minutes.
        assertEquals(649.0, hm.groupValues[1].toDouble() * 60 + hm.groupValues[2].toDouble(), 3.0)

        // The map draws the sunrise and sunset lines on this page too: after the rise and set page
        // here, they follow Madrid on 10 September 2025 (azimuths 82.9 and 276.8, as on the
        // twilight page in RiseSetPageTest).
        activity.findViewById<android.view.View>(EphemerisType.RiseAndSet.nameRes).performClick()
        OverlayState.setCameraPositionValue(LatLng2(40.4168, -3.7038))
        TimeUtils.setTime(1757505600000L, true)
        activity.findViewById<android.view.View>(EphemerisType.Stars.nameRes).performClick()
        assertEquals(82.9, SkySettings.getRiseSetCalculator().sunriseAzimuth, 0.2)
        assertEquals(276.8, SkySettings.getRiseSetCalculator().sunsetAzimuth, 0.2)
    }
}
