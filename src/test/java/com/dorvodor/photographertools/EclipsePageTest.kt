/*
 * Sets the app clock to fixed instants and opens the eclipse page for a London pin, checking which
 * eclipse the tables pick as the next one and the magnitudes shown. After each jump the page tab
 * is tapped again so the page reads the new time. In the last step the time is moved by the time
 * panel's next button instead.
 */
package com.dorvodor.photographertools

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

@RunWith(RobolectricTestRunner::class)
class EclipsePageTest {

    @Test
    fun eclipsePageShowsTheNextEclipseSeenFromTheCamera() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Camera pin in London on 15 June 2024, 12:00 UTC.
        OverlayState.setCameraPositionValue(LatLng2(51.5, -0.13))
        OverlayState.setCameraLocked(true)
        // Milliseconds since the epoch: 1718452800000 is 19889 days plus 43200000 ms, that is
        // 12:00 UTC.
        privaro.TimeUtils.jumpToTime(1718452800000L, true)

        activity.findViewById<View>(EphemerisType.Eclipses.nameRes).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val page = activity.findViewById<ViewGroup>(R.id.ephemeris_page)
        // The eclipse tables' next one after that date is the total lunar eclipse of 7 September
        // 2025 (the next solar one is on 12 August 2026): umbral magnitude 1.362 (almanac).
        assertEquals(activity.getString(R.string.text_eclipse_total_lunar), page.findViewById<TextView>(R.id.text_eclipse).text.toString())
        // value1 holds the umbral magnitude with three decimals.
        assertEquals("1.362", page.findViewById<TextView>(R.id.text_eclipse_value1).text.toString())

        // Moved on to 15 December 2026, the next one seen from London is the penumbral lunar
        // eclipse of 20 February 2027 (the annular one of 6 February is not seen there):
        // penumbral magnitude 0.928, umbral -0.057 (almanac).
        privaro.TimeUtils.jumpToTime(1797336000000L, true)
        activity.findViewById<View>(EphemerisType.Eclipses.nameRes).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(activity.getString(R.string.text_eclipse_penumbral_lunar), page.findViewById<TextView>(R.id.text_eclipse).text.toString())
        // A negative umbral magnitude is shown with its minus sign.
        assertEquals("-0.057", page.findViewById<TextView>(R.id.text_eclipse_value1).text.toString())
        // value2, the penumbral magnitude, is compared as a number within 0.002.
        assertEquals(0.928, page.findViewById<TextView>(R.id.text_eclipse_value2).text.toString().toDouble(), 0.002)

        // On 12 August 2026 at noon the next one is that day's solar eclipse; one tap on the time
        // panel's next-day button, and it is the partial lunar eclipse of 28 August 2026: umbral
        // magnitude 0.930 (almanac).
        privaro.TimeUtils.jumpToTime(1786536000000L, true)
        activity.findViewById<View>(EphemerisType.Eclipses.nameRes).performClick()
        // The assertions follow without idling the looper, so the next button must update the page
        // within the click.
        activity.findViewById<View>(R.id.next).performClick()
        assertEquals(activity.getString(R.string.text_eclipse_partial_lunar), page.findViewById<TextView>(R.id.text_eclipse).text.toString())
        assertEquals("0.930", page.findViewById<TextView>(R.id.text_eclipse_value1).text.toString())
    }
}
