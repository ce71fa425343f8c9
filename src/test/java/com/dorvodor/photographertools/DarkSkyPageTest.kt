/*
 * Pins the camera, opens the dark sky page, and waits for the background brightness fetch to turn
 * the value text into a Bortle class. A tap on that text opens a details dialog, and the test
 * reads the limiting magnitude row from the dialog's list. The expected numbers come from a hand
 * calculation on the server's brightness model.
 */
package com.dorvodor.photographertools

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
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

/**
 * The dark sky page shows the Bortle class of the sky at the camera pin, and a tap on it
 * the limiting magnitude, from the light-pollution server's brightness there. Needs the stand-in
 * stubs/servers/lightpollution.js (started by stubs/servers/start.sh).
 */
@RunWith(RobolectricTestRunner::class)
class DarkSkyPageTest {

    @Test
    fun darkSkyPageShowsTheBortleClassAndLimitingMagnitudeAtThePin() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Camera pin in the English Midlands, 81 km from London.
        OverlayState.setCameraPositionValue(LatLng2(52.0, -1.0))
        OverlayState.setCameraLocked(true)

        // The page tab's view id is its EphemerisType's nameRes.
        activity.findViewById<View>(EphemerisType.DarkSky.nameRes).performClick()
        val page = activity.findViewById<ViewGroup>(R.id.ephemeris_page)
        val value = page.findViewById<TextView>(R.id.text_value)
        // the brightness is fetched in the background; its answer comes back on the main thread
        val deadline = System.currentTimeMillis() + 10_000
        while (!value.text.startsWith("Bortle") && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Worked out by hand: London (9.0 M people, radius 8.8 km) at 81.3 km adds
        // 1e-3 * 9e6 * (81.3² + 8.8²)^-1.25 = 0.149 mcd/m², Paris 0.003 more: 0.152 mcd/m² of
        // artificial light over the natural 0.171, so the sky is 22 - 2.5 log10(1.889) = 21.31
        // mag/arcsec², between 20.49 and 21.69: Bortle class 4.
        assertEquals("Bortle Class 4", value.text.toString())

        // 7.93 - 5 log10(10^(4.316 - 21.31 / 5) + 1) = 6.3 stars' magnitude at the zenith
        value.performClick()
        val list = ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.list)
        @Suppress("UNCHECKED_CAST")
        val row = list.adapter.getItem(3) as Map<String, String?>
        assertEquals("Limiting magnitude", row["value"])
        assertEquals("6.3", row["description"])
    }
}
