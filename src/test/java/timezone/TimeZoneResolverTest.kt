/*
 * Tests how the app's clock zone follows places. The first test asks TimeZoneResolver directly
 * about two points. The second test opens the main activity from a shared-plan link and checks
 * that TimeUtils took the zone of the link's camera pin. It then binds every row of the event list
 * by hand and looks for a sunrise in local time. The @After method undoes the shared state a test
 * leaves behind: the camera and scene locks, the current plan, and the zone applied to TimeUtils,
 * which returns to the device default.
 */
package timezone

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.overlay.OverlayState
import com.dorvodor.photographertools.MainActivity
import com.dorvodor.photographertools.common.AppState
import com.dorvodor.photographertools.common.R
import com.solriza.photo.entity.Plan
import geo.LatLng2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import privaro.TimeUtils
import java.util.TimeZone

/** The clock takes the zone of the camera pin's place. */
@RunWith(RobolectricTestRunner::class)
class TimeZoneResolverTest {

    @After
    fun deviceZone() {
        // the pins the test's plan set and the zone they gave the clock end with it
        OverlayState.setCameraLocked(false)
        OverlayState.setSceneLocked(false)
        AppState.currentPlan = Plan()
        TimeUtils.applyTimeZone(TimeZone.getDefault(), LatLng2(0.0, 0.0), TimeZoneResolver.TimezoneSource.User)
    }

    @Test
    fun offlineZoneComesFromTheMapAndChinaIsOneZone() {
        // Tokyo lies in Asia/Tokyo on the offline map; Urumqi lies inside the China geofence,
        // which the resolver answers with Asia/Shanghai before the map is asked.
        assertEquals("Asia/Tokyo", TimeZoneResolver.getTimeZoneAt(LatLng2(35.68, 139.69)).id)
        assertEquals("Asia/Shanghai", TimeZoneResolver.getTimeZoneAt(LatLng2(43.83, 87.62)).id)
    }

    @Test
    fun eventsAtACameraPinInSydneyShowSydneyTimes() {
        // a shared plan puts the camera pin on the Sydney Opera House, at 14 Dec 2026 14:00 UTC
        val link = Uri.parse("planit://nm=Opera&pc=-33.8568,151.2153&ps=-33.85,151.22&pt=1797256800000")
        // The link reaches the activity as an ACTION_VIEW intent during setup.
        val activity = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, link)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Australia/Sydney", TimeUtils.timeZoneId)

        activity.showEvents()
        shadowOf(Looper.getMainLooper()).idle()
        val list = activity.findViewById<RecyclerView>(R.id.event_list)
        val adapter = list.adapter!!
        // The rows are bound by hand, not laid out: without measure and layout the RecyclerView
        // creates no holders, so each position gets a fresh holder of its own view type.
        val rows = (0 until adapter.itemCount).map { i ->
            val holder = adapter.createViewHolder(list, adapter.getItemViewType(i))
            // The adapter's holder type is not known here, so the adapter is cast to the base
            // holder type in order to call bindViewHolder.
            @Suppress("UNCHECKED_CAST")
            (adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).bindViewHolder(holder, i)
            // Each row becomes name|date|time; a row that lacks one of these views gives an empty
            // part instead of failing.
            listOf(R.id.item_name, R.id.item_date, R.id.item_time).joinToString("|") {
                holder.itemView.findViewById<TextView>(it)?.text?.toString() ?: ""
            }
        }
        // NOAA's sunrise (zenith 90.833°) at 33.8568° S, 151.2153° E on 15 Dec 2026: declination
        // -23.24°, equation of time +5.2 min, hour angle 107.89°; 720 - 4 (151.2153 + 107.89) - 5.2
        // = -321.6 min, 18:38 UTC the day before, 05:38 in Sydney's summer time (UTC+11)
        assertTrue(rows.joinToString("\n"), rows.any { it.contains("unrise") && Regex("\\b0?5:3[789]").containsMatchIn(it) })
    }
}
