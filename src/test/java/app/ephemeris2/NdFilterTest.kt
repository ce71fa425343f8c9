/*
 * Checks that picking 3 on the ND filter wheel, with metering in Filter mode and a base exposure
 * of 1/60 s, marks the filter as applied, records 3 stops and scales the shutter time by 2^3 = 8.
 * ExposureSettings and OverlayState are global, so ExposureSettings is reset first, and the mode
 * and base time are set before the wheel's listener fires.
 */
package app.ephemeris2

import android.os.Looper
import app.overlay.OverlayState
import com.dorvodor.photographertools.MainActivity
import com.dorvodor.photographertools.common.NdFilterWheelListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** An ND filter of 3 stops picked on the filter wheel lengthens 1/60 s to 8/60 s. */
@RunWith(RobolectricTestRunner::class)
class NdFilterTest {

    @Test
    fun threeStopFilterMultipliesTheTimeByEight() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        ExposureSettings.reset()
        ExposureSettings.meteringMode = ExposureSettings.MeteringMode.Filter
        OverlayState.setExposureTime(1 / 60.0)

        // Calls the listener directly with position 3 and a null second argument, as a wheel
        // selection would.
        NdFilterWheelListener(activity).onSelected(3, null)

        assertTrue(ExposureSettings.filterApplied)
        assertEquals(3.0, ExposureSettings.filterStops, 0.0)
        // The 1e-12 tolerance requires the result to be exactly 8 × (1/60) = 0.1333… s, with no
        // rounding to a standard shutter speed.
        assertEquals(8 / 60.0, OverlayState.getShutterTime(), 1e-12)
    }
}
