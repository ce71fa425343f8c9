/*
 * Checks that MainActivity's settings item starts PrefActivity for a result. It also checks that
 * PrefActivity, built with a Category extra, shows the matching fragment: here the services
 * fragment with its summaries.
 */
package com.dorvodor.photographertools.common

import android.content.Intent
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The main menu opens the settings; the services screen shows the chosen elevation service. */
@RunWith(RobolectricTestRunner::class)
class SettingsScreensTest {

    @Test
    fun mainMenuSettingsOpensTheSettingsScreen() {
        val main = Robolectric.buildActivity(com.dorvodor.photographertools.MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(main).clickMenuItem(R.id.action_settings)
        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals(PrefActivity::class.java.name, started.intent.component!!.className)
        // The settings must be started for a result with request code 1003.
        assertEquals(1003, started.requestCode)
    }

    @Test
    fun servicesScreenShowsTheElevationServiceAndItsCache() {
        // Category 2 picks the services screen, just as 8 picks the Camera screen.
        val intent = Intent(RuntimeEnvironment.getApplication(), PrefActivity::class.java).putExtra("Category", 2)
        val activity = Robolectric.buildActivity(PrefActivity::class.java, intent).setup().get()
        val services = activity.fragmentManager.findFragmentById(R.id.content_frame) as ServicesSettingsFragment
        // The default service is "2", the app's own server; nothing was asked or cached yet.
        assertEquals("Elevation usage: App server 0", services.findPreference("elevationServiceProvider5").summary.toString())
        // Both summaries end in a count, which reads 0 before any lookup.
        assertEquals("Elevation cache: 0", services.findPreference("planitElevationCache").summary.toString())
    }
}
