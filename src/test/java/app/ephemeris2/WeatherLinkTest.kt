/*
 * Opens the cloud distance page on the main screen with the camera pin on the equator and the Sun
 * at a set time, long-presses the low cloud's height, and picks the second entry of the menu that
 * opens. That entry starts an ACTION_VIEW intent whose URL carries the cloud's place as
 * view=lat,lng and a date as yyyyMMdd, and the test reads both back from the query.
 */
package app.ephemeris2

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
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
import org.robolectric.shadows.ShadowDialog
import privaro.TimeUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

/** A long press on a cloud height opens a weather site at the cloud's place, on today's date (the panel passes the current time, not the selected one). */
@RunWith(RobolectricTestRunner::class)
class WeatherLinkTest {

    @Test
    fun zoomEarthOpensAtTheLowCloudEastOfTheCameraOnTheDay() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // At latitude 0, longitude 0, an offset due east changes only the longitude.
        OverlayState.setCameraPositionValue(LatLng2(0.0, 0.0))
        OverlayState.setCameraLocked(true)
        // 2024-03-20 09:07:30 UTC: the Sun stands 45° high in the east (see CloudPageTest).
        TimeUtils.setTime(1710925650000L, true)
        activity.findViewById<View>(EphemerisType.CloudDistance.nameRes).performClick()
        val page = activity.sceneFragment.cloudPanel.cloudView!!

        // Set to UTC, like the date the URL carries.
        val day = SimpleDateFormat("yyyyMMdd").apply { timeZone = TimeZone.getTimeZone("UTC") }
        // Taken before the click and compared with a second reading taken after it, so a run that
        // crosses midnight UTC still passes.
        val today = day.format(Date())
        page.findViewById<View>(R.id.cloud_low).performLongClick()
        shadowOf((ShadowDialog.getLatestDialog() as AlertDialog).listView).performItemClick(1)
        // Lets the menu's pick start the intent that shadowOf records.
        shadowOf(Looper.getMainLooper()).idle()

        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        val url = Uri.parse(intent.dataString)
        // The 2000 m cloud lies 1999 m towards the Sun: due east on the equator, 1999 m / 111.32 km
        // = 0.01796° of longitude; the date is today's in UTC.
        val (lat, lng) = url.getQueryParameter("view")!!.split(",").map { it.toDouble() }
        assertEquals(0.0, lat, 0.0005)
        assertEquals(0.01796, lng, 0.0001)
        assertTrue(url.getQueryParameter("date") in setOf(today, day.format(Date())))
    }
}
