/*
 * Drives the satellite chooser end to end under Robolectric. The test starts the main activity,
 * switches the map to satellite-transit mode at a locked camera position, and taps the satellite
 * field, which starts the list activity for a result. The list activity is then built from that
 * captured intent. Tapping a group child fills the list asynchronously, so the test idles the main
 * looper until the adapter holds rows or a deadline passes. Finally a clicked row's result is
 * handed back to the main activity, and both SatelliteTracker's shared name and the panel text are
 * checked.
 */
package telbera

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ephemeris2.EphemerisType
import app.ephemeris2.MapController
import app.overlay.OverlayState
import com.dorvodor.photographertools.MainActivity
import com.dorvodor.photographertools.common.R
import com.dorvodor.photographertools.common.list.SatellitesListActivity
import geo.LatLng2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The satellite chooser downloads a CelesTrak group (the stand-in on 127.0.0.1:1343, started
 * by stubs/servers/start.sh); after a switch to another group the list shows that group, and the
 * satellite picked there becomes the page's satellite.
 */
@RunWith(RobolectricTestRunner::class)
class SatelliteListTest {

    @Test
    fun pickedSatelliteOfADownloadedGroupReachesThePage() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        OverlayState.setCameraPositionValue(LatLng2(48.85, 2.35))
        OverlayState.setCameraLocked(true)
        MapController.selectMode(EphemerisType.SatelliteTransit.ordinal)
        val page = activity.sceneFragment.satellitePanel.rootView!!
        page.findViewById<View>(R.id.text_satellite).performClick()
        // Robolectric records the started intent instead of launching it, so the list activity is
        // built from this intent by hand.
        val request = shadowOf(activity).nextStartedActivityForResult

        val list = Robolectric.buildActivity(SatellitesListActivity::class.java, request.intent).setup().get()
        val groups = list.findViewById<ViewGroup>(R.id.filter_area_group)
        // Children are picked by index: 20 here and 1 below, so a change in the order of the
        // filter area's children breaks both clicks.
        groups.getChildAt(20).performClick()        // Weather
        val rows = list.findViewById<RecyclerView>(R.id.list)
        // One start time bounds both waits: the first may take up to 30 s, and the second ends 60
        // s after this same start, not 60 s after its own click.
        val start = System.currentTimeMillis()
        // Idling the main looper lets work posted to the main thread reach the adapter, and the
        // sleep leaves time between passes.
        while ((rows.adapter?.itemCount ?: 0) == 0 && System.currentTimeMillis() - start < 30000) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertEquals(4, rows.adapter!!.itemCount)   // NOAA 15, NOAA 18, NOAA 19, METOP-B
        // then the Space station group, downloaded in its turn: its rows replace the weather rows
        groups.getChildAt(1).performClick()
        // The wait is for exactly two rows rather than for any rows, since the four weather rows
        // stay until the new group's rows replace them.
        while (rows.adapter!!.itemCount != 2 && System.currentTimeMillis() - start < 60000) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertEquals(2, rows.adapter!!.itemCount)   // ISS (ZARYA), CSS (TIANHE)
        // A RecyclerView creates view holders only after measure and layout; without these steps
        // findViewHolderForAdapterPosition returns null and the !! throws.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rows.layout(0, 0, 1080, 1920)
        val row = rows.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("CSS (TIANHE)", row.findViewById<TextView>(R.id.satellite).text.toString())
        row.performClick()
        val picked = shadowOf(list)

        // Robolectric does not pass results between activities, so the list's result code and
        // intent are given to the main activity under the original request.
        shadowOf(activity).receiveResult(request.intent, picked.resultCode, picked.resultIntent)
        assertEquals(Activity.RESULT_OK, picked.resultCode)
        assertEquals("CSS (TIANHE)", SatelliteTracker.satelliteName)
        activity.sceneFragment.satellitePanel.bindView()
        assertEquals("CSS (TIANHE)", page.findViewById<TextView>(R.id.text_satellite).text.toString())
    }
}
