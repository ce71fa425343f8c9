/*
 * Drives the light and shadow page at fixed times. It checks the sun's elevation and the shadow
 * length for a 10 m subject, then runs the terrain check that resolves in the background through
 * the elevation service, then reads the elevation again at a later time. The subject height and
 * the elevation request count are statics that the test sets or resets.
 */
package com.dorvodor.photographertools

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ephemeris2.EphemerisType
import app.ephemeris2.SkySettings
import app.ephemeris2.SunMoonLightState
import app.overlay.OverlayState
import com.dorvodor.photographertools.common.R
import com.dorvodor.photographertools.common.elevation.ElevationApiProvider
import geo.LatLng2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The light and shadow page shows the sun's elevation, the shadow a subject casts and the
 * light condition.
 */
@RunWith(RobolectricTestRunner::class)
class LightShadowPageTest {

    @After
    fun forgetTheRequests() {
        // the check asked the app's elevation server, whose count of requests the settings show
        ElevationApiProvider.requestCount = 0
    }

    @Test
    fun lightAndShadowPageShowsTheShadowOfTheSubject() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Camera pin in London on 15 June 2024, 16:00 UTC, a subject 10 m high.
        OverlayState.setCameraPositionValue(LatLng2(51.5, -0.13))
        OverlayState.setCameraLocked(true)
        // 1718467200000 is 19889 days plus 57600000 ms, that is 16:00 UTC.
        privaro.TimeUtils.jumpToTime(1718467200000L, true)
        // The shadow length shown below scales with this height.
        SkySettings.subjectHeight = 10.0

        activity.findViewById<View>(EphemerisType.LightShadow.nameRes).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val page = activity.findViewById<ViewGroup>(R.id.ephemeris_page)
        // Worked out by hand (NOAA solar formulas): the sun stands 36.78° high (refraction
        // included), so 10 m cast 10 / tan(36.78°) = 13.38 m of shadow, shown in feet.
        assertEquals("36.8", page.findViewById<TextView>(R.id.text_elevation).text.toString())
        // The shadow is shown in feet with two decimals (metres divided by 0.3048).
        assertEquals("43.89 ft", page.findViewById<TextView>(R.id.text_shadow).text.toString())
        // 36.78° is above the 6° of golden light: sunlight or the shadow of the terrain, which the
        // page offers to check instead of reading "Starlight".
        assertEquals("", page.findViewById<TextView>(R.id.light_condition).text.toString())
        val check = page.findViewById<TextView>(R.id.tap_to_check)
        assertEquals(View.VISIBLE, check.visibility)
        assertEquals(activity.getString(R.string.text_tap_to_check), check.text.toString())

        // The tap checks the terrain towards the sun through the elevation service (the stand-in's
        // grid in Tennessee): at 36.5 N 84.23 W on 21 June 2026, 17:30 UTC, the sun stands near
        // 90 - 36.5 + 23.4 = 77 degrees, above any slope of those hills: in sunlight.
        OverlayState.setCameraPositionValue(LatLng2(36.5, -84.23))
        // 1782063000000 is 20625 days plus 63000000 ms, that is 17:30 UTC.
        privaro.TimeUtils.jumpToTime(1782063000000L, true)
        // The tab is tapped again so the page reads the new pin and time before the check is
        // tapped.
        activity.findViewById<View>(EphemerisType.LightShadow.nameRes).performClick()
        check.performClick()
        // Polls for up to 20 s while SunMoonLightState.pending is set, idling the looper so the
        // result can post.
        val deadline = System.currentTimeMillis() + 20000
        while (SunMoonLightState.pending && System.currentTimeMillis() < deadline) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals("In sunlight: Tap for details", page.findViewById<TextView>(R.id.light_condition).text.toString())
        // Once the result is shown, the tap-to-check link is hidden.
        assertEquals(View.GONE, check.visibility)

        // Four hours later on the same day the page shows the sun of 21:30 UTC, 39.0° high.
        privaro.TimeUtils.jumpToTime(1782077400000L, true)
        activity.findViewById<View>(EphemerisType.LightShadow.nameRes).performClick()
        // This is read without idling the looper, so the elevation must update within the tab
        // click.
        assertEquals("39.0", page.findViewById<TextView>(R.id.text_elevation).text.toString())
    }
}
