/*
 * Drives the main activity to the Milky Way seeker page with the camera pin locked at 30 N and the
 * clock fixed, then reads the galactic centre's azimuth and elevation from the page's text. It
 * then narrows the search's end date through the date picker, reopens the page and opens the
 * result list, reading the first row's time and Sun elevation. OverlayState holds the pin and
 * TimeUtils holds the clock for the whole process. Both are set after the activity is built and
 * before the page button is clicked, so the page computes from these values and not from the
 * defaults.
 */
package app.ephemeris2

import android.os.Looper
import android.widget.TextView
import app.overlay.OverlayState
import com.dorvodor.photographertools.MainActivity
import com.dorvodor.photographertools.common.R
import geo.LatLng2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import privaro.TimeUtils

/** The Milky Way seeker page shows where the galactic centre stands at the camera. */
@RunWith(RobolectricTestRunner::class)
class MilkyWaySeekerPageTest {

    @Test
    fun seekerPageShowsTheCentreAtTheCamera() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Runs the work the activity posted while starting up, so it cannot later overwrite the
        // pin and clock set below.
        shadowOf(Looper.getMainLooper()).idle()
        OverlayState.setCameraPosition(LatLng2(30.0, 0.0))
        OverlayState.setCameraLocked(true)
        TimeUtils.setTime(1720220400000L, true) // 2024-07-05 23:00 UTC, new moon

        activity.findViewById<android.view.View>(EphemerisType.MilkyWaySeeker.nameRes).performClick()

        // By hand: GMST 269.43, centre RA 266.40 Dec -28.94, hour angle 3.02; at 30 N the
        // centre stands at altitude 31.0, azimuth 183.1.
        val page = activity.sceneFragment.milkyWaySeekerPanel.getView()!!
        // Takes the first unsigned decimal in a label and ignores any unit or degree sign. A minus
        // sign would be dropped, which is harmless here because both values are positive.
        val number = Regex("\\d+(\\.\\d+)?")
        assertEquals(183.1, number.find(page.findViewById<TextView>(R.id.text_azimuth).text)!!.value.toDouble(), 0.5)
        assertEquals(31.0, number.find(page.findViewById<TextView>(R.id.text_elevation).text)!!.value.toDouble(), 0.5)

        // The search runs to 8 July: the times found are a sidereal day (23 h 56 min 4 s) apart,
        // when GMST is again 269.43 and the centre stands where it stands now.
        page.findViewById<android.view.View>(R.id.text_end_date).performClick()
        val picker = org.robolectric.shadows.ShadowDialog.getLatestDialog() as android.app.DatePickerDialog
        // DatePicker months are zero-based, so 6 here is the seventh month.
        picker.updateDate(2024, 6, 8)
        picker.getButton(android.app.DatePickerDialog.BUTTON_POSITIVE).performClick()
        // Lets the picker's positive-button callback, posted to the main looper, store the new end
        // date before the page is opened again.
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<android.view.View>(EphemerisType.MilkyWaySeeker.nameRes).performClick()
        page.findViewById<android.view.View>(R.id.text_pages).performClick()
        // Robolectric records the intent the page launched but does not start it, so the list
        // activity is built from that intent by hand on the next line.
        val list = shadowOf(activity).nextStartedActivityForResult
        val results = Robolectric.buildActivity(com.dorvodor.photographertools.common.list.ResultListActivity::class.java, list.intent).setup().get()
        val rows = results.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.list)
        // A RecyclerView binds rows only once it has been measured and laid out. The 20000 px
        // height leaves room for all three rows, so findViewHolderForAdapterPosition(0) below is
        // not null.
        rows.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(20000, android.view.View.MeasureSpec.EXACTLY))
        rows.layout(0, 0, 1080, 20000)
        // The first, 6 July 22:56 UTC (23:56 in the camera's zone, Africa/Algiers, UTC+1), shows
        // the Sun's own elevation there. By hand: declination
        // 22.55, hour angle 162.8, sin(alt) = sin 30 sin 22.55 + cos 30 cos 22.55 cos 162.8, so -34.9.
        assertEquals(3, rows.adapter!!.itemCount)
        val first = rows.findViewHolderForAdapterPosition(0)!!.itemView
        // contains lets both clock formats pass: 23:56 shows as "23:56" or as "11:56 PM", and both
        // hold "11:56".
        assertTrue(first.findViewById<TextView>(R.id.text_datetime).text.contains("11:56"))
        // This pattern keeps the minus sign, unlike the one above, because the Sun's elevation
        // here is negative.
        assertEquals(-34.9, Regex("-?\\d+(\\.\\d+)?").find(first.findViewById<TextView>(R.id.text_sun_elevation).text)!!.value.toDouble(), 0.3)
    }
}
