/*
 * Checks the Camera preference screen's listeners against the shared CameraSettings and
 * OverlayState. In one test, MainActivity starts the settings for a result, and the camera type is
 * changed on a separately built settings screen. MainActivity then receives a cancelled result,
 * and the test reads the field of view derived from the new sensor. The other test feeds a bad
 * sensor width straight to its listener. The @After method restores the full-frame sensor, because
 * these values are shared and outlive each test.
 */
package com.dorvodor.photographertools.common

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.preference.ListPreference
import android.preference.Preference
import app.dof.CameraSettings
import app.overlay.OverlayState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

/** A camera picked on the Camera settings screen sets the camera pin's field of view on return. */
@RunWith(RobolectricTestRunner::class)
class CameraSettingsTest {

    /**
     * Resets the shared sensor to 36 x 24 mm with a 0.03 mm circle of confusion. This keeps a
     * camera picked here from changing later tests' numbers.
     */
    @After
    fun restoreSensor() {
        CameraSettings.sensorWidth = 36.0
        CameraSettings.sensorHeight = 24.0
        CameraSettings.circleOfConfusion = 0.03
    }

    @Test
    fun cameraPickedInTheSettingsSetsTheFieldOfViewOnReturn() {
        val main = Robolectric.buildActivity(com.dorvodor.photographertools.MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // A 35 mm focal length fixes the expected angle: half the frame width over 35 mm, so 2
        // atan(11.775 / 35).
        OverlayState.setFocalLength(35.0)
        main.onOptionsItemSelected(RoboMenuItem(R.id.action_settings))
        // The started request is kept only so receiveResult can match it later. The screen built
        // below is made from a separate intent.
        val settings = shadowOf(main).nextStartedActivityForResult.intent
        // The settings list opens the Camera screen (category 8).
        val intent = Intent(main, PrefActivity::class.java).putExtra("Category", 8)
        val screen = Robolectric.buildActivity(PrefActivity::class.java, intent).setup().get()
        val camera = screen.fragmentManager.findFragmentById(R.id.content_frame) as CameraSettingsFragment
        // As the list dialog's pick does: the listener first, then the stored value.
        val type = camera.findPreference("camera") as ListPreference
        // The value is stored only when the listener accepts it.
        if (type.onPreferenceChangeListener.onPreferenceChange(type, "aps_c")) type.value = "aps_c"
        // The return alone, cancelled and carrying no data, must bring the new sensor into the
        // field of view.
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null)

        // APS-C is 23.6 x 15.7, wider than 3:2, so the frame is 15.7 x 1.5 = 23.55 mm wide:
        // 2 atan(23.55 / 70) = 37.19 degrees (a 36 mm frame gives 54.43).
        assertEquals(37.1888, OverlayState.getHorizontalFov(), 1e-3)
        // Its diagonal / 1442: sqrt(23.6^2 + 15.7^2) / 1442 = 0.0197, stored to three decimals.
        assertEquals(0.02, CameraSettings.circleOfConfusion, 1e-9)
    }

    @Test
    fun aLoneDecimalPointAsSensorWidthIsRefused() {
        val intent = Intent(org.robolectric.RuntimeEnvironment.getApplication(), PrefActivity::class.java).putExtra("Category", 8)
        val screen = Robolectric.buildActivity(PrefActivity::class.java, intent).setup().get()
        val camera = screen.fragmentManager.findFragmentById(R.id.content_frame) as CameraSettingsFragment
        val width = camera.findPreference("sensorWidth") as Preference
        // A lone decimal point is not a number, so the listener returns false and the stored width
        // stays at 36.
        assertFalse(width.onPreferenceChangeListener.onPreferenceChange(width, "."))
        assertEquals(36.0, CameraSettings.sensorWidth, 1e-9)
    }
}
