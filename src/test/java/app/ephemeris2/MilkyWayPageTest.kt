/*
 * Pins the camera at 30 N with the clock fixed, shows the Milky Way page and checks the galactic
 * centre's azimuth and elevation. It then moves the camera to 70 N at the same instant and checks
 * that the page switches to its no-dark-night state. After the move the clock is set again and the
 * page type clicked again, so the page recomputes for the new spot.
 */
package app.ephemeris2

import android.os.Looper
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

/** The Milky Way page shows where the galactic centre stands at the camera. */
@RunWith(RobolectricTestRunner::class)
class MilkyWayPageTest {

    @Test
    fun milkyWayPageShowsTheCentreAtTheCamera() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        OverlayState.setCameraPositionValue(LatLng2(30.0, 0.0))
        OverlayState.setCameraLocked(true)
        TimeUtils.setTime(1720220400000L, true) // 2024-07-05 23:00 UTC, new moon

        activity.findViewById<android.view.View>(EphemerisType.MilkyWay.nameRes).performClick()

        // By hand: GMST 269.43, centre RA 266.40 Dec -28.94, hour angle 3.02; at 30 N the
        // centre stands at altitude 31.0, azimuth 183.1.
        val page = activity.sceneFragment.milkyWayPanel.view!!
        // Unsigned decimal pattern; both expected values are positive, and the tolerance is 0.5
        // degrees.
        val number = Regex("\\d+(\\.\\d+)?")
        assertEquals(183.1, number.find(page.findViewById<TextView>(R.id.text_azimuth).text)!!.value.toDouble(), 0.5)
        assertEquals(31.0, number.find(page.findViewById<TextView>(R.id.text_elevation).text)!!.value.toDouble(), 0.5)

        // Then 70 N: with the declination +22.8 the Sun's lowest altitude is 22.8 - 20 = +2.8,
        // never below -18, so there is no dark night and the centre's values are not shown.
        OverlayState.setCameraPositionValue(LatLng2(70.0, 0.0))
        TimeUtils.setTime(1720220400000L, true)
        activity.findViewById<android.view.View>(EphemerisType.MilkyWay.nameRes).performClick()
        // A field counts as hidden when it or any ancestor up to the page is not VISIBLE. The walk
        // stops at the page, or at a parent that is not a View.
        fun hidden(id: Int) = generateSequence(page.findViewById<android.view.View>(id)) { if (it === page) null else it.parent as? android.view.View }
            .any { it.visibility != android.view.View.VISIBLE }
        // The message must be the sun-never-sets string, while the position, elevation range and
        // time range fields are hidden.
        assertEquals(activity.getString(R.string.text_sun_never_set), page.findViewById<TextView>(R.id.milkyway_not_visible).text.toString())
        assertEquals(true, hidden(R.id.text_azimuth))
        assertEquals(true, hidden(R.id.text_elevation_range_end))
        assertEquals(true, hidden(R.id.text_time_range_start))
    }
}
