/*
 * Checks the tide page for a camera pin near the San Francisco station. It covers the nearest
 * station's name, the predicted height at the selected time in feet, and the station picker's
 * list, ordered by distance in miles. It also checks the height after one day forward on the time
 * panel.
 */
package com.dorvodor.photographertools

import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ephemeris2.EphemerisType
import app.overlay.OverlayState
import com.dorvodor.photographertools.common.R
import geo.LatLng2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class TidePageTest {

    @Test
    fun tidePageShowsTheHarmonicHeightAtTheNearestStation() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Camera pin at Fort Point, about 1 km from the San Francisco station; 15 June 2024 19:15 UTC.
        OverlayState.setCameraPositionValue(LatLng2(37.81, -122.477))
        OverlayState.setCameraLocked(true)
        privaro.TimeUtils.jumpToTime(1718478900000L, true)
        // Looked up before the tide tab is opened, and tapped only after the page is shown.
        val nextDay = activity.findViewById<View>(R.id.next)

        activity.findViewById<View>(EphemerisType.Tide.nameRes).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val page = activity.findViewById<ViewGroup>(R.id.ephemeris_page)
        assertEquals("San Francisco", page.findViewById<TextView>(R.id.text_tide_station).text.toString())
        // Mean level 0.96 m plus f·H·cos(V + u − G) of its eight constituents at that instant,
        // worked out by hand: 0.576 m (falling), shown in the default imperial units as 1.89 ft.
        assertEquals("1.9 ft", page.findViewById<TextView>(R.id.text_current_tide).text.toString())

        // the station picker lists the stations nearest first, each with its distance from the pin
        page.findViewById<View>(R.id.text_tide_station).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val stations = (ShadowDialog.getLatestDialog() as AlertDialog).listView.adapter
        // Each picker row is a map whose "description" entry holds the distance text.
        val away = { i: Int -> (stations.getItem(i) as Map<*, *>)["description"].toString() }
        // geodesic (WGS84) from the pin: 1,060 m to San Francisco, 1,087.89 km to Seattle, in miles
        assertEquals("0.66 mi away", away(0))
        assertEquals("675.98 mi away", away(1))

        // One tap on the time panel's next-day button: 16 June 19:15 UTC, worked out the same way: 0.761 m (2.50 ft)
        nextDay.performClick()
        // 0.761 m / 0.3048 = 2.497 ft, rounded to 2.5 ft.
        assertEquals("2.5 ft", page.findViewById<TextView>(R.id.text_current_tide).text.toString())
    }
}
