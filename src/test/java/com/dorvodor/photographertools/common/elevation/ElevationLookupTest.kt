/*
 * Asks ElevationManager for an elevation profile between two grid posts, the way the app does. The
 * elevation service is chosen through MainActivity's preferences, and the test waits for the
 * callback. One test reads the heights at both ends and the size of the service's cache. The other
 * asks outside the grid and gets the service's error instead of a profile.
 */
package com.dorvodor.photographertools.common.elevation

import android.os.Looper
import com.dorvodor.photographertools.MainActivity
import geo.LatLng2
import provider.ElevationResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.dorvodor.photographertools.common.MainActivity as Base

/**
 * The camera and scene pins' elevations come through ElevationManager from the elevation
 * service picked in the settings (the stand-in on 127.0.0.1:1344, stubs/servers/elevation.js,
 * answering from its 3 arc-second grid; start it with stubs/servers/start.sh). The profile is
 * asked as the main menu's Elevation profile asks it; the overlay's drawing of it weighs the
 * markers of the local database, so it is left out here.
 */
@RunWith(RobolectricTestRunner::class)
class ElevationLookupTest {

    /** The grid's post at row, col: 36.5525 N 84.28 W less row and plus col steps of 3 arc-seconds. */
    private fun post(row: Int, col: Int) = LatLng2(36.5525 - row / 1200.0, -84.28 + col / 1200.0)

    /** Starts the app with Google picked in the settings and asks the profile from [from] to [to]. */
    private fun requestProfile(from: LatLng2, to: LatLng2): ElevationResult {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // commit writes the choice at once, so elevationSource already sees it when the request is
        // made.
        activity.preferences.edit().putString("elevationServiceProvider5", GoogleElevationProvider.providerId.toString()).commit()
        Base.googleApiKey = "test-key"
        var profile: ElevationResult? = null

        // The result comes back through the callback. The loop below sleeps 100 ms and idles the
        // looper until the profile arrives or 20 s pass, and profile!! fails the test if nothing
        // came.
        ElevationManager.getInstance().requestProfile(from, to, Base.elevationSource(), Base.isLocalElevationEnabled) {
            profile = it
        }
        val deadline = System.currentTimeMillis() + 20000
        while (profile == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return profile!!
    }

    @Test
    fun pinsElevationsComeFromTheServicePickedInTheSettings() {
        // Both pins are on row 40, at columns 48 and 104, which is 56 steps apart: 56 / 1200 =
        // 0.0467 degrees of longitude.
        val result = requestProfile(post(40, 48), post(40, 104)) as ElevationProfile

        // The grid's posts under the pins: 699 m and 313 m.
        assertEquals(699.0, result.startElevation, 0.01)
        assertEquals(313.0, result.endElevation, 0.01)
        // Google's answers are kept in its own cache.
        assertEquals(result.pathSize.toLong(), ElevationManager.instance.getCacheSize(GoogleElevationProvider.providerName))
    }

    @Test
    fun serviceWithoutDataGivesItsErrorInsteadOfAProfile() {
        // 0.1 degree north of the grid: the service has no heights there.
        val result = requestProfile(post(-120, 48), post(-120, 50))

        // The answer is a plain ElevationResult whose error text carries the service's status.
        assertTrue(result !is ElevationProfile)
        assertTrue(result.error!!.startsWith("Elevation error Google Status: DATA_NOT_AVAILABLE"))
    }
}
