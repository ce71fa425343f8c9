/*
 * Exercises the Rise and set, Twilight, Blue and golden hour and Position pages for a locked
 * camera pin at set moments. It compares the shown times, the azimuths held by SkySettings' rise
 * and set calculator and the twilight state against values worked out by hand. startAt builds the
 * activity and sets the global time zone, pin and clock in a fixed order. minutesOf turns a shown
 * time, in either clock format, into minutes after midnight. Tests that change the zone source or
 * drag the pin restore the zone and unlock the pin in finally blocks, because the state is shared
 * with later tests.
 */
package app.ephemeris2

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import app.overlay.OverlayState
import com.dorvodor.photographertools.MainActivity
import com.dorvodor.photographertools.common.MainActivity as BaseMainActivity
import com.dorvodor.photographertools.common.MapHelper
import com.dorvodor.photographertools.common.R
import geo.LatLng2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import privaro.TimeUtils
import timezone.TimeZoneResolver
import java.util.TimeZone

/** The Rise and set, Twilight and Blue and golden hour pages at a pinned camera and date. */
@RunWith(RobolectricTestRunner::class)
class RiseSetPageTest {

    /**
     * Sets the time zone to UTC with a Longitude source, puts the pin at latLng without the
     * map-moving setter, locks it and only then sets the clock. These steps run after the looper
     * is idled, so startup work cannot overwrite them. Shown times then read as UTC.
     */
    private fun startAt(latLng: LatLng2, utcMillis: Long): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        TimeUtils.applyTimeZone(TimeZone.getTimeZone("UTC"), latLng, TimeZoneResolver.TimezoneSource.Longitude)
        OverlayState.setCameraPositionValue(latLng)
        OverlayState.setCameraLocked(true)
        TimeUtils.setTime(utcMillis, true)
        return activity
    }

    /** Minutes after midnight of a shown time such as "3:43" or "3:43 AM". */
    private fun minutesOf(text: CharSequence): Int {
        val m = Regex("(\\d+):(\\d+)\\s*([AP]M)?").find(text)!!
        // The hour is taken mod 12, with 12 added for PM or for a 24-hour value of 12 or more. For
        // example, "3:43 AM" gives 3 and 223 minutes, "8:21 PM" gives 20 and 1221 minutes, "20:21"
        // gives 20 as well, and "12:05 AM" gives 0.
        val hour = m.groupValues[1].toInt() % 12 + if (m.groupValues[3] == "PM" || (m.groupValues[3].isEmpty() && m.groupValues[1].toInt() >= 12)) 12 else 0
        return hour * 60 + m.groupValues[2].toInt()
    }

    @Test
    fun riseAndSetPageShowsSunriseAndSunsetAtTheCamera() {
        // London (51.5 N, 0 E) on 21 June 2024 at noon UTC. By hand (NOAA sunrise equation,
        // zenith 90.833): declination 23.44, equation of time -1.8 min, hour angle 119.7,
        // so sunrise 03:42.7 and sunset 20:21.1 UTC.
        val activity = startAt(LatLng2(51.5, 0.0), 1718971200000L)

        activity.findViewById<android.view.View>(EphemerisType.RiseAndSet.nameRes).performClick()

        val page = activity.sceneFragment.riseSetPanel.view!!
        // The one-minute tolerance covers the page's rounding to whole minutes: 03:42.7 may show
        // as 3:42 or 3:43.
        assertEquals(3 * 60 + 43.0, minutesOf(page.findViewById<TextView>(R.id.sunrise_time).text).toDouble(), 1.0)
        assertEquals(20 * 60 + 21.0, minutesOf(page.findViewById<TextView>(R.id.sunset_time).text).toDouble(), 1.0)

        // Then 78 N on 21 December 2024: the Sun's highest altitude is 90 - 78 - 23.44 = -11.4,
        // below the -0.83 of sunrise, so it neither rises nor sets and no time is shown.
        OverlayState.setCameraPositionValue(LatLng2(78.0, 15.0))
        // The moment moves to noon UTC on the solstice, with the pin already moved by value.
        // Clicking the page button again makes the page recompute.
        TimeUtils.setTime(1734782400000L, true)
        activity.findViewById<android.view.View>(EphemerisType.RiseAndSet.nameRes).performClick()
        assertEquals("--", page.findViewById<TextView>(R.id.sunrise_time).text.toString())
        assertEquals("--", page.findViewById<TextView>(R.id.sunset_time).text.toString())
    }

    @Test
    fun nextDayButtonAndADroppedPinReachTheRiseSetPage() {
        // Madrid, 10 September 2025 at noon UTC; 31 taps on the time panel's next-day button bring
        // 11 October. By hand (NOAA, altitude -0.833): declination -7.13 at sunrise and -7.31 at
        // sunset, so sunrise 06:21.6 UTC at azimuth 98.7 and sunset at 261.1.
        val activity = startAt(LatLng2(40.4168, -3.7038), 1757505600000L)
        // The finally block restores the unlocked pin and the default zone even if an assertion
        // fails, because the dragged pin and the Longitude zone source would otherwise carry over
        // into other tests.
        try {
            activity.findViewById<View>(EphemerisType.RiseAndSet.nameRes).performClick()
            // Each tap on the time panel's next button moves the clock by one day. The page is
            // open, so it follows each change.
            repeat(31) { activity.findViewById<View>(R.id.next).performClick() }
            val page = activity.sceneFragment.riseSetPanel.view!!
            assertEquals(6 * 60 + 21.6, minutesOf(page.findViewById<TextView>(R.id.sunrise_time).text).toDouble(), 1.0)
            // The azimuths are read from the calculator the map's lines use, not from the page
            // text.
            assertEquals(98.7, SkySettings.getRiseSetCalculator().sunriseAzimuth, 0.2)
            assertEquals(261.1, SkySettings.getRiseSetCalculator().sunsetAzimuth, 0.2)

            // The camera pin dragged to Oslo (59.9139 N, 10.7522 E) and dropped there. By hand, the
            // same day: declination -7.13 and -7.29, so the sun rises at 102.8 and sets at 256.8.
            BaseMainActivity.mapView!!.moveCamera(LatLng2(50.0, 3.5), 4f)
            OverlayState.setCameraPosition(LatLng2(40.4168, -3.7038))
            val overlay = activity.overlayView!!
            // Drawing once onto an off-screen bitmap makes the renderer lay out the pin, which
            // gives cameraPinRect a value.
            overlay.draw(Canvas(Bitmap.createBitmap(overlay.width, overlay.height, Bitmap.Config.ARGB_8888)))
            val head = overlay.renderer.cameraPinRect!!
            val camera = OverlayState.getCameraPoint()!!
            val oslo = MapHelper.toScreenPoint(LatLng2(59.9139, 10.7522))!!
            // The drop point is Oslo's screen point shifted by the offset from the pin's point to
            // its head's centre, so the pin's point and not its head lands on Oslo. For example,
            // if the head's centre sits 30 px above the pin's point, the finger is released 30 px
            // above Oslo.
            val (x, y) = (oslo.x + head.centerX() - camera.x).toFloat() to (oslo.y + head.centerY() - camera.y).toFloat()
            val t = SystemClock.uptimeMillis()
            // The drag goes DOWN on the head's centre, MOVE to the drop point, then UP there, 100
            // ms apart.
            overlay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, head.exactCenterX(), head.exactCenterY(), 0))
            overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y, 0))
            overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y, 0))
            assertEquals(102.8, SkySettings.getRiseSetCalculator().sunriseAzimuth, 0.3)
            assertEquals(256.8, SkySettings.getRiseSetCalculator().sunsetAzimuth, 0.3)

            // The pin unlocked, the map moved back to Madrid: the pin and the lines follow it
            OverlayState.setCameraLocked(false)
            // With the pin unlocked, moving the map brings the pin to the new centre, so the
            // azimuths return to Madrid's 98.7.
            BaseMainActivity.mapView!!.moveCamera(LatLng2(40.4168, -3.7038), 4f)
            assertEquals(98.7, SkySettings.getRiseSetCalculator().sunriseAzimuth, 0.2)
        } finally {
            OverlayState.setCameraLocked(false)
            // Puts back the default zone with the User source, as other tests expect.
            TimeUtils.applyTimeZone(TimeZone.getDefault(), LatLng2(0.0, 0.0), TimeZoneResolver.TimezoneSource.User)
        }
    }

    @Test
    fun twilightPageLongPressMovesTheTimeToCivilDawn() {
        // Same place, noon of 21 June 2024: the page shows the coming morning, 22 June. By hand
        // (NOAA, zenith 96): declination 23.44, so civil dawn at 02:55 UTC. The row's times show
        // only near today (the build's date check), so the long press that moves the clock to
        // the row's start is what is read.
        val activity = startAt(LatLng2(51.5, 0.0), 1718971200000L)

        activity.findViewById<android.view.View>(EphemerisType.Twilight.nameRes).performClick()
        activity.sceneFragment.twilightPanel.getView()!!.findViewById<TextView>(R.id.civil_sunrise_time).performLongClick()

        // Noon plus (1440 - 540 - 5) = 895 minutes is 14 h 55 min later, which is 02:55 UTC on the
        // next day.
        val civilDawn = 1718971200000L + (24 * 60 - 9 * 60 - 5) * 60_000L
        // Allows one minute either way around civil dawn.
        assertEquals(civilDawn.toDouble(), TimeUtils.currentMillis().toDouble(), 60_000.0)

        // The map draws the sunrise and sunset lines on this page too: after the rise and set page
        // in London, they follow Madrid on 10 September 2025. By hand (altitude -0.833): the
        // declination is 4.82 at sunrise and 4.63 at sunset, so azimuths 82.9 and 276.8.
        activity.findViewById<android.view.View>(EphemerisType.RiseAndSet.nameRes).performClick()
        OverlayState.setCameraPositionValue(LatLng2(40.4168, -3.7038))
        TimeUtils.setTime(1757505600000L, true)
        activity.findViewById<android.view.View>(EphemerisType.Twilight.nameRes).performClick()
        assertEquals(82.9, SkySettings.getRiseSetCalculator().sunriseAzimuth, 0.2)
        assertEquals(276.8, SkySettings.getRiseSetCalculator().sunsetAzimuth, 0.2)
    }

    @Test
    fun blueGoldenPageHasTheEveningsGoldenAndBlueHours() {
        // London, 21 June 2024, as above: solar noon 12:01.8 UTC. By hand, the hour angle H of a
        // Sun altitude h: cos H = (sin h - sin 51.5 sin 23.44) / (cos 51.5 cos 23.44). The golden
        // hour ends at h = 6: H = 111.2, 7 h 24.8 min after noon, 19:26.6 UTC; the blue hour starts
        // at h = -4: H = 131.9, 8 h 47.5 min after noon, 20:49.3 UTC. The map's overlay draws them.
        val activity = startAt(LatLng2(51.5, 0.0), 1718971200000L)

        activity.findViewById<android.view.View>(EphemerisType.BlueGolden.nameRes).performClick()

        // This page keeps the end of the golden hour in nauticalDuskTime and the start of the blue
        // hour in astroDuskTime, as the checks below compare.
        val hours = SkySettings.getTwilightState()
        // floorMod keeps the remainder within a day even for negative times, giving minutes after
        // midnight UTC. For example, 19:26.6 UTC gives 1166.6.
        fun minuteOfDay(time: Long?) = Math.floorMod(time!!, 86_400_000L) / 60_000.0
        assertEquals(19 * 60 + 26.6, minuteOfDay(hours.nauticalDuskTime), 2.0)
        assertEquals(20 * 60 + 49.3, minuteOfDay(hours.astroDuskTime), 2.0)
    }

    @Test
    fun positionPageShowsTheSunAndTheMoonsPhase() {
        // London, 21 June 2024 12:00 UTC. By hand: declination 23.44, hour angle -0.48, so the
        // Sun stands at elevation 61.9 and azimuth 179.1. Full moon came 13.1 h later (22 June
        // 01:08 UTC): 6.7 degrees from opposition, lit (1 + cos 6.7) / 2 = 99.7 %.
        val activity = startAt(LatLng2(51.5, 0.0), 1718971200000L)

        activity.findViewById<android.view.View>(EphemerisType.Position.nameRes).performClick()

        val page = activity.sceneFragment.positionPanel.view!!
        val number = Regex("\\d+(\\.\\d+)?")
        // Reads the first unsigned decimal of a label. All three values checked here are positive.
        fun shown(id: Int) = number.find(page.findViewById<TextView>(id).text)!!.value.toDouble()
        assertEquals(179.1, shown(R.id.sun_azimuth), 0.3)
        assertEquals(61.9, shown(R.id.sun_elevation), 0.3)
        assertEquals(99.7, shown(R.id.moon_phase_percent), 1.0)
    }
}
