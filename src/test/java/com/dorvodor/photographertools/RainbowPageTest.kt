/*
 * Checks the rainbow page of the ephemeris panel: for the camera pin and the selected time, it
 * shows the height of the primary bow's top and the azimuth of its centre, and it follows changes
 * of date through the time panel and of place through the map once the pin is unlocked. Every
 * expected text comes from the sun's position: the top is 42° less the sun's altitude, and the
 * centre is the sun's azimuth less 180°.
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
class RainbowPageTest {

    @Test
    fun rainbowPageShowsThePrimaryArcOppositeTheSun() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Camera pin in London on 15 June 2024, 16:00 UTC.
        OverlayState.setCameraPositionValue(LatLng2(51.5, -0.13))
        // While locked, the pin keeps this position, so the page takes its place from the pin
        // rather than from the map centre.
        OverlayState.setCameraLocked(true)
        privaro.TimeUtils.jumpToTime(1718467200000L, true)

        // The page's tab is found by using the type's nameRes as a view id.
        activity.findViewById<View>(EphemerisType.Rainbow.nameRes).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val page = activity.findViewById<ViewGroup>(R.id.ephemeris_page)
        // Worked out by hand (NOAA solar formulas): the sun stands at azimuth 261.69° and altitude
        // 36.76° (+0.02° refraction), so the primary bow's top is 42° - 36.78° = 5.2° high and its
        // centre at the antisolar azimuth 81.7°.
        assertEquals("+5.2°", page.findViewById<TextView>(R.id.rainbow_elevation).text.toString())
        // 261.69° - 180° = 81.69°, shown with one decimal and no sign.
        assertEquals("81.7°", page.findViewById<TextView>(R.id.rainbow_azimuth_center).text.toString())

        // 30 taps on the time panel's next-day button: 15 July 2024 16:00 UTC. By hand, as above:
        // the sun at 258.90° and 36.13°, so the bow's top at 5.9° and its centre at 78.9°.
        repeat(30) { activity.findViewById<View>(R.id.next).performClick() }
        // 42° - 36.13° = 5.87°, shown as +5.9°; 258.90° - 180° = 78.90°.
        assertEquals("+5.9°", page.findViewById<TextView>(R.id.rainbow_elevation).text.toString())
        assertEquals("78.9°", page.findViewById<TextView>(R.id.rainbow_azimuth_center).text.toString())

        // The pin unlocked and the map moved to Madrid (40.4168 N, 3.7038 W), where the sun stands
        // at 264.68° and 40.20°: the bow's top at 1.8°, its centre at 84.7°.
        OverlayState.setCameraLocked(false)
        // moveCamera alone must update the page, since no idle or click comes before the check.
        com.dorvodor.photographertools.common.MainActivity.mapView!!.moveCamera(LatLng2(40.4168, -3.7038), 4f)
        assertEquals("+1.8°", page.findViewById<TextView>(R.id.rainbow_elevation).text.toString())
        assertEquals("84.7°", page.findViewById<TextView>(R.id.rainbow_azimuth_center).text.toString())
    }
}
