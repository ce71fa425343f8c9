/*
 * Pins the camera on the equator and fixes the clock, opens the Finder page, steps to the next
 * match, and checks both the time it moves to and the row the result list shows. The list activity
 * is built from the very intent the page started, so it shows what that intent carries. The range
 * hints are read from the page itself.
 */
package app.ephemeris2

import android.os.Looper
import android.widget.TextView
import app.overlay.OverlayState
import com.dorvodor.photographertools.MainActivity
import com.dorvodor.photographertools.common.R
import com.dorvodor.photographertools.common.list.ResultListActivity
import geo.LatLng2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import privaro.TimeUtils

/** The finder finds the day's sunrise, its arrow moves the time there and its list shows it. */
@RunWith(RobolectricTestRunner::class)
class FinderPageTest {

    @Test
    fun finderStepsToTheEquinoxSunriseOnTheEquator() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        OverlayState.setCameraPositionValue(LatLng2(0.0, 0.0))
        OverlayState.setCameraLocked(true)
        TimeUtils.setTime(1710936000000L, true) // 2024-03-20 12:00 UTC, the equinox

        activity.findViewById<android.view.View>(EphemerisType.Finder.nameRes).performClick()
        val page = activity.sceneFragment.finderPanel.rootView!!
        // One page of results: the single sunrise matched for this day.
        assertEquals("1", page.findViewById<TextView>(R.id.text_total_pages).text.toString())
        // Next moves the shared clock to the found time, which TimeUtils.currentMillis reads back
        // with three minutes' slack.
        page.findViewById<android.view.View>(R.id.next).performClick()

        // By hand: equation of time -7.4 min puts noon at 12:07 UTC; with the declination near
        // 0 the Sun rises 6 h before, at 06:07 (06:05 with refraction).
        assertEquals(1710914760000.0, TimeUtils.currentMillis().toDouble(), 180_000.0)

        page.findViewById<android.view.View>(R.id.text_pages).performClick()
        val list = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ResultListActivity::class.java.name, list.intent.component!!.className)
        // The list is built from the started intent rather than from the page's data, so the row
        // checks exercise what the intent carries.
        val results = Robolectric.buildActivity(ResultListActivity::class.java, list.intent).setup().get()
        val rows = results.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.list)
        assertEquals(1, rows.adapter!!.itemCount)
        // The row shows the sunrise's own azimuth and elevation: with the declination near 0 the
        // Sun rises due east, azimuth 90, and the time found is when its centre crosses the
        // finder's elevation, 0.
        rows.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
            android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY))
        rows.layout(0, 0, 1080, 1920)
        // The RecyclerView creates its rows only after the measure and layout above, at a
        // phone-sized 1080 by 1920. Without them findViewHolderForAdapterPosition(0) returns null
        // and the !! fails.
        val row = rows.findViewHolderForAdapterPosition(0)!!.itemView
        // Takes the first signed decimal in a field, so labels and units around the number do not
        // matter; the slack is 1 degree on azimuth and 0.1 on elevation.
        val number = Regex("-?\\d+(\\.\\d+)?")
        assertEquals(90.0, number.find(row.findViewById<TextView>(R.id.text_azimuth).text)!!.value.toDouble(), 1.0)
        assertEquals(0.0, number.find(row.findViewById<TextView>(R.id.text_elevation).text)!!.value.toDouble(), 0.1)

        // The range hints name the target they belong to.
        val target = page.findViewById<TextView>(R.id.finder_target).text
        // The hints embed the target field's current text, so they are compared with whatever that
        // field shows, not a fixed name.
        assertEquals("Azimuth range: $target", page.findViewById<TextView>(R.id.hint_range_azimuth).text.toString())
        assertEquals("Altitude range: $target", page.findViewById<TextView>(R.id.hint_range_elevation).text.toString())
    }
}
