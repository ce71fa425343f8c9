/*
 * Locks the camera pin at 50 N and the clock at a moment of Mars' opposition, opens the stars
 * page, and starts the star list by tapping the star name. It then hands back Mars' row index as
 * the list's result, as if a row had been picked. The page's star name, azimuth, elevation and
 * elongation hint are checked against values worked out by hand. The clock and pin are set before
 * the page opens, and the index sent back must match the order MapController.resolveStars gives,
 * because the page looks up the row by that index.
 */
package app.ephemeris2

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import app.astro.ResultKeys
import app.overlay.OverlayState
import com.dorvodor.photographertools.MainActivity
import com.dorvodor.photographertools.common.R
import geo.LatLng2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import privaro.TimeUtils

/** A planet picked from the star list shows on the stars page where it stands at the camera. */
@RunWith(RobolectricTestRunner::class)
class StarsPagePlanetTest {

    @Test
    fun starsPageShowsMarsAtOpposition() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        OverlayState.setCameraPositionValue(LatLng2(50.0, 0.0))
        OverlayState.setCameraLocked(true)
        TimeUtils.setTime(1736986341000L, true) // 2025-01-16 00:12:21 UTC, Mars at opposition

        activity.findViewById<android.view.View>(EphemerisType.Stars.nameRes).performClick()
        // The page's views are reached through the panel's rootView, and the later findViewById
        // calls run on it.
        val page = activity.sceneFragment.starsPanel.rootView!!
        page.findViewById<android.view.View>(R.id.star).performClick()
        // Robolectric does not start the list, so the intent it recorded is used below to return a
        // result.
        val list = shadowOf(activity).nextStartedActivityForResult
        // The row index is looked up by name instead of being fixed, so the test still works if
        // the list changes order. indexOfFirst would give -1 if Mars were missing.
        val row = MapController.resolveStars(activity).indexOfFirst { it[ResultKeys.nameKey] == "Mars" }
        // receiveResult delivers RESULT_OK to the activity as if the list had closed, with the
        // picked row's index and the Stars type as extras.
        shadowOf(activity).receiveResult(list.intent, Activity.RESULT_OK,
            Intent().putExtra("EXTRA_RESULT_INDEX", row).putExtra("EXTRA_RESULT_TYPE", EphemerisType.Stars.ordinal))

        // By hand: Mars from its mean elements (J2000, rates per century, T = 0.25037), the Earth
        // from the Sun's mean longitude and equation of centre of the date, as the app takes them:
        // Mars stands 0.644 AU away at RA 118.19, Dec +25.27. GMST is 118.78, so the hour angle is
        // +0.59: at 50 N, altitude asin(sin 50 sin 25.27 + cos 50 cos 25.27 cos 0.59) = 65.26,
        // azimuth 181.27 (just past the meridian; the sky at opposition, near 65 in the south).
        val number = Regex("\\d+(\\.\\d+)?")
        assertEquals("Mars", page.findViewById<TextView>(R.id.star).text.toString())
        // The unsigned pattern reads the first number of each label. The 0.2 tolerance is tighter
        // than the one-degree check on the Sirius test's azimuth.
        assertEquals(181.3, number.find(page.findViewById<TextView>(R.id.star_azimuth).text)!!.value.toDouble(), 0.2)
        assertEquals(65.3, number.find(page.findViewById<TextView>(R.id.star_elevation).text)!!.value.toDouble(), 0.2)
        // Its elongation, from the Sun's RA 298.11 and Dec -20.92 of that moment: acos(sin 25.27
        // sin -20.92 + cos 25.27 cos -20.92 cos(118.19 - 298.11)) = 175.7.
        assertEquals(175.7, number.find(page.findViewById<TextView>(R.id.hint_star_details).text)!!.value.toDouble(), 0.2)
    }
}
