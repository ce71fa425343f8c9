package app.ephemeris2

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.media.ExifInterface
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.overlay.OverlayState
import com.dorvodor.photographertools.MainActivity
import com.dorvodor.photographertools.common.R
import com.dorvodor.photographertools.common.controls.WheelView
import geo.LatLng2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import privaro.TimeUtils
import java.io.File
import java.time.Duration

/** The exposure calculation through the Exposure page as the main screen shows it. */
@RunWith(RobolectricTestRunner::class)
class ExposurePageTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))

    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun findWheel(view: View): WheelView? = when (view) {
        is WheelView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findWheel(view.getChildAt(it)) }
        else -> null
    }

    /** Turns the wheel of the dialog on top to the item and lets go, as a finger does. */
    private fun turnWheelTo(index: Int) {
        idle()
        val wheel = findWheel(latestDialog().window!!.decorView)!!
        val row = (wheel.getChildAt(0) as ViewGroup).getChildAt(0).height
        wheel.scrollTo(0, index * row)
        val now = SystemClock.uptimeMillis()
        wheel.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0f, 0f, 0))
        idle()
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    private fun showExposurePage(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        activity.findViewById<View>(R.id.ephemeris_exposure).performClick()
        return activity
    }

    private fun chooseMode(panel: View, mode: ExposureSettings.MeteringMode) {
        panel.findViewById<View>(R.id.exposure_mode).performClick()
        shadowOf(latestDialog().listView).performItemClick(mode.ordinal)
        idle()
    }

    @Test
    fun tenStopsOfNdTurnASixtiethOfASecondIntoSeventeenSeconds() {
        val activity = showExposurePage()
        val panel = activity.sceneFragment.exposurePanel.getPanelView()!!

        chooseMode(panel, ExposureSettings.MeteringMode.Filter)
        // The time without the filter: 1/60 s.
        panel.findViewById<View>(R.id.exposure_duration_before_nd).performClick()
        turnWheelTo(24)
        // Ten stops of ND.
        panel.findViewById<View>(R.id.exposure_filter).performClick()
        turnWheelTo(10)

        // 1/60 s × 2^10 = 17.07 s, shown to the second, with the auto suffix.
        val shown = panel.findViewById<TextView>(R.id.exposure_duration).text.toString()
        assertEquals("17\"" + activity.getString(R.string.text_auto_suffix), shown)
        assertEquals("1/60", panel.findViewById<TextView>(R.id.exposure_duration_before_nd).text.toString())
    }

    /** A photo file whose EXIF holds the aperture, exposure time and ISO a camera wrote. */
    private fun photo(aperture: String, time: String, iso: String): Uri {
        val file = File.createTempFile("metered", ".jpg")
        file.writeBytes(byteArrayOf(0xFF.toByte(), 0xD8.toByte(), 0xFF.toByte(), 0xD9.toByte()))
        val exif = ExifInterface(file.path)
        exif.setAttribute(ExifInterface.TAG_F_NUMBER, aperture)
        exif.setAttribute(ExifInterface.TAG_EXPOSURE_TIME, time)
        exif.setAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS, iso)
        exif.saveAttributes()
        return Uri.fromFile(file)
    }

    /** A photo's EXIF gives the EV: one picked from the gallery, then one taken with the camera. */
    @Test
    fun photosExifGivesTheEv() {
        val activity = showExposurePage()
        val panel = activity.sceneFragment.exposurePanel.getPanelView()!!
        shadowOf(activity.application).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES)

        chooseMode(panel, ExposureSettings.MeteringMode.Picture)
        val pick = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(photo("11", "0.004", "100")))
        idle()
        // f/11, 1/250 s, ISO 100: EV = log2(N² / t × 100 / ISO) = log2(121 × 250) = 14.88
        assertEquals("14.9", panel.findViewById<TextView>(R.id.exposure_value).text.toString())

        chooseMode(panel, ExposureSettings.MeteringMode.Reflected)
        val shot = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(shot.intent, Activity.RESULT_OK, Intent().setData(photo("4", "0.02", "400")))
        idle()
        // f/4, 1/50 s, ISO 400: log2(16 × 50 × 100 / 400) = log2(200) = 7.64
        assertEquals("7.6", panel.findViewById<TextView>(R.id.exposure_value).text.toString())
    }

    /** Without a light sensor the incident meter gives no reading, and the EV field says so. */
    @Test
    fun incidentMeterWithoutALightSensorShowsTooDark() {
        val activity = showExposurePage()
        val panel = activity.sceneFragment.exposurePanel.getPanelView()!!

        chooseMode(panel, ExposureSettings.MeteringMode.Incident)

        assertEquals(-20.0, ExposureSettings.ev, 0.0)
        assertEquals(activity.getString(R.string.text_too_dark), panel.findViewById<TextView>(R.id.exposure_value).text.toString())
    }

    /** An exposure of 30 s or more gets the timer; a tap starts the countdown in a notification. */
    @Test
    fun timerCountsDownAThirtyFourSecondExposure() {
        val activity = showExposurePage()
        val panel = activity.sceneFragment.exposurePanel.getPanelView()!!
        chooseMode(panel, ExposureSettings.MeteringMode.Filter)
        panel.findViewById<View>(R.id.exposure_duration_before_nd).performClick()
        turnWheelTo(24)
        panel.findViewById<View>(R.id.exposure_filter).performClick()
        // 1/60 s × 2^11 = 34.1 s.
        turnWheelTo(11)

        val timer = panel.findViewById<View>(R.id.exposure_timer)
        assertEquals(View.VISIBLE, timer.visibility)
        // VIBRATE is a normal permission: the install grants it as the manifest asks.
        shadowOf(activity.application).grantPermissions(android.Manifest.permission.VIBRATE)
        timer.performClick()
        idle()

        val manager = activity.getSystemService(android.app.NotificationManager::class.java)
        assertEquals(1, shadowOf(manager).allNotifications.size)
        app.timer.TimerNotifier.reset(activity)
    }

    /** Scene metering in a clear sky follows the sun and moon: Madrid on 16 December 2026. */
    @Test
    fun sceneMeteringFollowsTheSun() {
        val activity = showExposurePage()
        val panel = activity.sceneFragment.exposurePanel.getPanelView()!!
        OverlayState.setCameraPositionValue(LatLng2(40.4168, -3.7038))
        OverlayState.setCameraLocked(true)
        try {
            // 12:00 UTC, sun at 26.2: 37.5 × 3.43 × e^(0.7 × 26.2) gives far over 15 stops, so
            // the clear sky's cap, 15.
            TimeUtils.setTime(1797422400000L, true)
            chooseMode(panel, ExposureSettings.MeteringMode.Scene)
            assertEquals("Clear (15.0)", panel.findViewById<TextView>(R.id.exposure_value).text.toString())
            // 22:00 UTC, sun at -57.7 (its value under the -6 floor); by hand the waxing moon, 86
            // from the sun, stands at 20 (over 10), so the floor is -5.
            TimeUtils.setTime(1797458400000L, true)
            assertEquals("Clear (-5.0)", panel.findViewById<TextView>(R.id.exposure_value).text.toString())
        } finally {
            TimeUtils.setLiveUpdate(true)
            OverlayState.setCameraLocked(false)
            ExposureSettings.reset()
        }
    }

    /** Solving the EV from the settings counts the compensation as the other formulas do. */
    @Test
    fun evSolvedFromTheSettingsKeepsTheCompensationsEv() {
        // Input metering with the shutter speed auto, whatever the tests before chose
        ExposureSettings.reset()
        val activity = showExposurePage()
        val panel = activity.sceneFragment.exposurePanel.getPanelView()!!
        try {
            val ev = panel.findViewById<TextView>(R.id.exposure_value).text.toString()
            // A long click on the auto shutter speed makes the compensation the auto value and
            // opens the wheel: 1/60 s, so the compensation is no longer zero.
            panel.findViewById<View>(R.id.exposure_duration).performLongClick()
            turnWheelTo(24)
            assertEquals(View.VISIBLE, panel.findViewById<View>(R.id.exposure_compensation).visibility)
            // EV solved from f-number, time, ISO and that compensation is the EV they came from.
            panel.findViewById<View>(R.id.exposure_value).performLongClick()
            idle()
            assertEquals(ev + activity.getString(R.string.text_auto_suffix),
                panel.findViewById<TextView>(R.id.exposure_value).text.toString())
        } finally {
            ExposureSettings.reset()
        }
    }

    /** An auto filter that cannot help (the settings give more than the EV) adds no stop once another value is auto. */
    @Test
    fun unreachableAutoFilterAddsNoStopToTheShutterSpeed() {
        ExposureSettings.reset()
        val activity = showExposurePage()
        val panel = activity.sceneFragment.exposurePanel.getPanelView()!!
        try {
            // The filter made auto with +1 compensation: EV 14 asked, f/8, 1/4000 s and ISO 100 give 18
            OverlayState.setAperture(8.0)
            OverlayState.setIso(100)
            ExposureSettings.compensation = 1.0
            panel.findViewById<View>(R.id.exposure_filter).performLongClick()
            OverlayState.setShutterTime(1 / 4000.0)
            activity.sceneFragment.refresh()
            idle()
            // The compensation menu makes the shutter speed auto again and the compensation 0
            panel.findViewById<View>(R.id.exposure_compensation).performClick()
            shadowOf(latestDialog().listView).performItemClick(0)
            idle()
            // EV 15 at f/8 and ISO 100 with no filter: 64 / 2^15 s
            assertEquals(64 / 32768.0, OverlayState.getShutterTime(), 1e-12)
        } finally {
            ExposureSettings.reset()
        }
    }
}
