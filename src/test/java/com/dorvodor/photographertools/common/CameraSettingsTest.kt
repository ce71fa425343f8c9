package com.dorvodor.photographertools.common

import android.content.Intent
import android.os.Looper
import android.preference.EditTextPreference
import app.dof.CameraSettings
import app.overlay.OverlayState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Jobs 66/68: a sensor entered on the Camera settings screen sets the camera pin's field of view. */
@RunWith(RobolectricTestRunner::class)
class CameraSettingsTest {

    @After
    fun restoreSensor() {
        CameraSettings.sensorWidth = 36.0
        CameraSettings.sensorHeight = 24.0
    }

    @Test
    fun sensorEnteredOnTheCameraScreenNarrowsTheFieldOfView() {
        val main = Robolectric.buildActivity(com.dorvodor.photographertools.MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val intent = Intent(main, PrefActivity::class.java).putExtra("Category", 8)
        val screen = Robolectric.buildActivity(PrefActivity::class.java, intent).setup().get()
        val camera = screen.fragmentManager.findFragmentById(R.id.content_frame) as CameraSettingsFragment
        // As the edit dialog's OK does: the listener first, then the stored text.
        for ((key, value) in listOf("sensorWidth" to "23.6", "sensorHeight" to "15.7")) {
            val preference = camera.findPreference(key) as EditTextPreference
            if (preference.onPreferenceChangeListener.onPreferenceChange(preference, value)) preference.text = value
        }

        OverlayState.setFocalLength(35.0)
        // 23.6 x 15.7 is wider than 3:2, so the frame is 15.7 x 1.5 = 23.55 mm wide:
        // 2 atan(23.55 / 70) = 37.19 degrees (a 36 mm frame gives 54.43).
        assertEquals(37.1888, OverlayState.getHorizontalFov(), 1e-3)
    }
}
