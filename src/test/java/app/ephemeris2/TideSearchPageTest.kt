/*
 * Drives the main screen under Robolectric through a tide search: it pins the camera and the
 * clock, opens the tide search page, enters a height in feet through the height dialog, and steps
 * to the next match with the arrow. The clock that TimeUtils holds is both where the search starts
 * and what the arrow moves, so it is set before the page opens. A tap on the count then starts the
 * result list for a result, and that same intent builds ResultListActivity, so the row of the
 * found time can be read.
 */
package app.ephemeris2

import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.overlay.OverlayState
import com.dorvodor.photographertools.MainActivity
import com.dorvodor.photographertools.common.R
import com.dorvodor.photographertools.common.list.ResultListActivity
import geo.LatLng2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import privaro.TimeUtils

/** The tide search finds when the water at the station reaches the height asked for, and its arrow moves the time there. */
@RunWith(RobolectricTestRunner::class)
class TideSearchPageTest {

    @Test
    fun tideSearchFindsTheTimeTheTideFallsThroughTheHeight() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Runs the tasks the activity posted while starting, so the page's buttons exist before
        // the state below changes.
        shadowOf(Looper.getMainLooper()).idle()
        // Camera pin at Fort Point, by the San Francisco station; 15 June 2024 19:00 UTC.
        OverlayState.setCameraPositionValue(LatLng2(37.81, -122.477))
        OverlayState.setCameraLocked(true)
        // 1718478000000 ms; the expected answer, 1718478900000, is 900 000 ms (15 minutes) later.
        TimeUtils.jumpToTime(1718478000000L, true)

        activity.findViewById<View>(EphemerisType.TideSearch.nameRes).performClick()
        // The panel's root view exists only once the click above has opened the page.
        val page = activity.sceneFragment.tideSearchPanel.rootView!!
        page.findViewById<View>(R.id.text_tide_height).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        dialog.findViewById<RadioButton>(R.id.tide).isChecked = true
        dialog.findViewById<EditText>(R.id.input).setText("1.8913") // feet: 0.576 m
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Lets the dialog's result reach the page before the search steps.
        shadowOf(Looper.getMainLooper()).idle()

        page.findViewById<View>(R.id.next).performClick()
        // TidePageTest works the harmonic sum out by hand at 19:15 UTC: 0.576 m and falling, so
        // the next time the tide passes that height is then.
        assertEquals(1718478900000.0, TimeUtils.currentMillis().toDouble(), 60_000.0)

        // A tap on the count opens the list of the times found.
        page.findViewById<View>(R.id.text_pages).performClick()
        // Robolectric records the started intent instead of launching the activity, so the next
        // lines build it by hand from that intent.
        val list = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ResultListActivity::class.java.name, list.intent.component!!.className)
        val results = Robolectric.buildActivity(ResultListActivity::class.java, list.intent).setup().get()
        val rows = results.findViewById<RecyclerView>(R.id.list)
        assertTrue(rows.adapter!!.itemCount > 0)
        // A fixed 1080 by 20000 px layout gives the list room for all its rows, since a
        // RecyclerView only has view holders for rows it has laid out.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        rows.layout(0, 0, 1080, 20000)
        // The row of the time found shows its own values: the height asked for, 0.576 m = 1.9 ft,
        // and the Sun at 19:15 UTC, by hand: declination 23.35, hour angle -13.9, so
        // sin(alt) = sin 37.81 sin 23.35 + cos 37.81 cos 23.35 cos 13.9 and elevation 71.3.
        val row = rows.findViewHolderForAdapterPosition(list.intent.getIntExtra("EXTRA_RESULT_INDEX", -1))!!.itemView
        // Takes the first signed decimal out of a text, so units or signs around the number don't
        // matter.
        val number = Regex("-?\\d+(\\.\\d+)?")
        assertEquals(71.3, number.find(row.findViewById<TextView>(R.id.text_sun_elevation).text)!!.value.toDouble(), 0.3)
        assertEquals("1.9 ft", row.findViewById<TextView>(R.id.text_tide_height).text.toString())
    }
}
