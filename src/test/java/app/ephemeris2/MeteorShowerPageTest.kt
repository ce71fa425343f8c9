/*
 * Opens the meteor shower page with a pinned camera and a fixed clock. It picks a shower by
 * replying to the list activity the page starts, then checks the radiant's azimuth and elevation
 * and the shower's dates. The reply's extras carry a row index and the page type's ordinal; the
 * ordinal tells the page which list the choice came from. The second test long-clicks the end
 * date, reads the shared clock back, and restores live time.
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

/** The meteor shower page shows the radiant of the shower picked from its list. */
@RunWith(RobolectricTestRunner::class)
class MeteorShowerPageTest {

    @Test
    fun pickedShowersRadiantShowsAtTheCamera() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        OverlayState.setCameraPositionValue(LatLng2(51.5, 0.0))
        OverlayState.setCameraLocked(true)
        TimeUtils.setTime(1734134400000L, true) // 2024-12-14 00:00 UTC

        activity.findViewById<android.view.View>(EphemerisType.MeteorShower.nameRes).performClick()
        val page = activity.sceneFragment.meteorShowerPanel.view!!
        page.findViewById<android.view.View>(R.id.meteor_shower).performClick()
        val list = shadowOf(activity).nextStartedActivityForResult
        // The test checks only the class of the started intent and answers it without building the
        // list activity.
        assertEquals(StarsListActivity::class.java.name, list.intent.component!!.className)
        // Row 25 of the list: the Geminids, radiant RA 112, Dec +33.
        shadowOf(activity).receiveResult(list.intent, Activity.RESULT_OK,
            Intent().putExtra("EXTRA_RESULT_INDEX", 25).putExtra("EXTRA_RESULT_TYPE", EphemerisType.MeteorShower.ordinal))

        // By hand: GMST 83.16, hour angle 331.16; sin(alt) = sin 51.5 sin 33 + cos 51.5 cos 33 cos 331.16
        // gives altitude 62.1; azimuth 120.2.
        val number = Regex("-?\\d+(\\.\\d+)?")
        // Takes the first signed decimal in each field; the 0.5-degree tolerance covers the
        // rounding of the hand-worked values.
        val azimuth = number.find(page.findViewById<TextView>(R.id.text_azimuth).text)!!.value.toDouble()
        val elevation = number.find(page.findViewById<TextView>(R.id.text_elevation).text)!!.value.toDouble()
        assertEquals(120.2, azimuth, 0.5)
        assertEquals(62.1, elevation, 0.5)
        // The Geminids are active from 4 to 20 December and peak on the 14th.
        assertEquals("12/4", page.findViewById<TextView>(R.id.meteor_shower_date_start).text.toString())
        // Start and end show as month/day with no year.
        assertEquals("12/20", page.findViewById<TextView>(R.id.meteor_shower_date_end).text.toString())
    }

    @Test
    fun longClickOnTheEndDateGoesToThisYearsEndWhileTheShowerIsOn() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        TimeUtils.setTime(1733788800000L, true) // 2024-12-10 00:00 UTC, the Geminids under way
        // try/finally restores live time even when an assertion fails, since TimeUtils is shared
        // by all tests.
        try {
            activity.findViewById<android.view.View>(EphemerisType.MeteorShower.nameRes).performClick()
            val page = activity.sceneFragment.meteorShowerPanel.view!!
            page.findViewById<android.view.View>(R.id.meteor_shower).performClick()
            val list = shadowOf(activity).nextStartedActivityForResult
            shadowOf(activity).receiveResult(list.intent, Activity.RESULT_OK,
                Intent().putExtra("EXTRA_RESULT_INDEX", 25).putExtra("EXTRA_RESULT_TYPE", EphemerisType.MeteorShower.ordinal))

            // Their end, 20 December, is ten days ahead: 2024, not 2025.
            page.findViewById<android.view.View>(R.id.meteor_shower_date_end).performLongClick()
            // The long click moves the shared clock; the idle runs whatever it posted before the
            // calendar is read.
            shadowOf(Looper.getMainLooper()).idle()
            val date = TimeUtils.currentCalendar()
            // Calendar.DECEMBER is compared as the month because Calendar months count from zero.
            assertEquals(listOf(2024, java.util.Calendar.DECEMBER, 20),
                listOf(date[java.util.Calendar.YEAR], date[java.util.Calendar.MONTH], date[java.util.Calendar.DAY_OF_MONTH]))
        } finally {
            TimeUtils.setLiveUpdate(true)
        }
    }
}
