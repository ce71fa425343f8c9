/*
 * Checks the satellite pass list against predict4java. The tracker is given a TLE, a place and a
 * start time, and the same passes are also predicted directly with PassPredictor. The list's rows,
 * their visibility and the time picked from them are then compared with that prediction. A second
 * test shares the passes as CSV through the clipboard and matches the first data line with the
 * tracker's first pass. SatelliteTracker holds the TLE, the day count and the passes as shared
 * state that PassListActivity reads.
 */
package telbera

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ephemeris2.ResultTypeIds
import com.dorvodor.photographertools.MainActivity
import com.dorvodor.photographertools.common.R
import com.dorvodor.photographertools.common.list.PassListActivity
import com.github.amsacode.predict4java.GroundStationPosition
import com.github.amsacode.predict4java.PassPredictor
import com.github.amsacode.predict4java.TLE
import columns.ColumnKeys
import geo.LatLng2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowAlertDialog
import java.util.Date

/**
 * The pass list shows the chosen satellite's passes over a place from a date (as
 * predict4java predicts them), and the pass picked there (request 1018) becomes the scene's time.
 */
@RunWith(RobolectricTestRunner::class)
class PassListTest {

    @Test
    fun listedPassBecomesTheScenesTime() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val tle = arrayOf("ISS (ZARYA)",
            "1 25544U 98067A   26349.11175528  .00010000  00000-0  18000-3 0  3485",
            "2 25544  51.6393 170.9011 0004520 251.1966 277.8259 15.49760000309384")
        // Date.UTC counts years from 1900 and months from zero and returns milliseconds. The same
        // value feeds the tracker and, wrapped in a Date, the direct prediction.
        val from = Date.UTC(126, 11, 15, 0, 0, 0)
        SatelliteTracker.tleLines = tle
        SatelliteTracker.nextDays = 2
        SatelliteTracker.updateForPosition(LatLng2(35.0, 139.0), from)
        // Two days of tracking match the 48 hours asked of PassPredictor here, at the same place
        // at zero altitude, so both should give the same passes.
        val expected = PassPredictor(TLE(tle), GroundStationPosition(35.0, 139.0, 0.0)).getPasses(Date(from), 48, false)

        activity.startActivityForResult(Intent(activity, PassListActivity::class.java)
            .putExtra("EXTRA_TITLE", "ISS").putExtra("EXTRA_RESULT_TYPE", ResultTypeIds.satelliteTime()), 1018)
        // Robolectric records the started activity instead of running it, so the list screen is
        // built by hand from the recorded intent.
        val request = shadowOf(activity).nextStartedActivityForResult
        val list = Robolectric.buildActivity(PassListActivity::class.java, request.intent).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.list)
        // Measuring at exactly 1080 by 20000 pixels lays out every row, so view holders exist for
        // positions 1, 4 and 5. A shorter layout could leave them null.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        rows.layout(0, 0, 1080, 20000)
        assertEquals(expected.size, rows.adapter!!.itemCount)
        val row = rows.findViewHolderForAdapterPosition(1)!!.itemView
        // the second pass rises in the azimuth predict4java gives
        assertEquals(expected[1].aosAzimuth.toDouble().toString(), row.findViewById<TextView>(R.id.text_start_azimuth).text.toString().substringBefore("°").trim())
        // seen with the naked eye: the pass at 20:37 UTC (an hour before sunrise there, the sun about
        // 12 degrees down, the ISS still in sunlight); not the one at 07:07 UTC, before sunset
        assertEquals("Satellite visible", visibility(rows, 5))
        // The pass in row 4 must be listed as not visible.
        assertEquals("Satellite not visible", visibility(rows, 4))
        row.performClick()

        val picked = shadowOf(list)
        // Results are not delivered on their own, so the list's result from the row tap is handed
        // to MainActivity, which sets the scene time from it.
        shadowOf(activity).receiveResult(request.intent, picked.resultCode, picked.resultIntent)
        assertEquals(Activity.RESULT_OK, picked.resultCode)
        // The scene's time must equal the second pass's time of closest approach, to the
        // millisecond.
        assertEquals(expected[1].tca.time, privaro.TimeUtils.currentMillis())
    }

    @Test
    fun sharedPassesCarryTheRowsColumns() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        SatelliteTracker.tleLines = arrayOf("ISS (ZARYA)",
            "1 25544U 98067A   26349.11175528  .00010000  00000-0  18000-3 0  3485",
            "2 25544  51.6393 170.9011 0004520 251.1966 277.8259 15.49760000309384")
        SatelliteTracker.nextDays = 2
        SatelliteTracker.updateForPosition(LatLng2(35.0, 139.0), Date.UTC(126, 11, 15, 0, 0, 0))
        val list = Robolectric.buildActivity(PassListActivity::class.java, Intent(activity, PassListActivity::class.java)
            .putExtra("EXTRA_TITLE", "ISS").putExtra("EXTRA_RESULT_TYPE", ResultTypeIds.satelliteTime())).setup().get()

        // shared as CSV: the row's visibility, greatest elevation and start and end azimuths
        list.onOptionsItemSelected(RoboMenuItem(R.id.menu_share))
        // Picks the second item of the share dialog, which puts the CSV text on the clipboard.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        val lines = (list.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.lines()
        // The two Azimuth columns of the header are the start and end azimuths.
        assertEquals("Date,Time,Visibility,Altitude,Azimuth,Azimuth", lines[0])
        // The first line after the header belongs to the tracker's first active pass.
        val pass = SatelliteTracker.activePasses!![0]
        // joinToString with "," as both separator and prefix turns values a, b, c, d into
        // ",a,b,c,d", and the data line must end with exactly that.
        assertTrue(lines[1].endsWith(listOf(ColumnKeys.visibilityKey(), ColumnKeys.elevationKey(), ColumnKeys.startAzimuthKey(), ColumnKeys.endAzimuthKey())
            .joinToString(",", ",") { pass[it].toString() }))
    }

    /**
     * The row at that position must already be laid out, otherwise the non-null assertion throws.
     */
    private fun visibility(rows: RecyclerView, position: Int): String =
        rows.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(R.id.text_visibility).text.toString()
}
