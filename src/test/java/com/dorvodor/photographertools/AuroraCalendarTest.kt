/*
 * Runs MainActivity under Robolectric against a local space weather server and checks two results:
 * the calendar in aurora mode shows tomorrow's eight 3-hour Kp values, and the aurora page loads
 * the oval grid for the current time. The expected numbers are recomputed here from the server's
 * recurrence rule, so both tests depend on the wall clock and on that rule. Static state (the
 * default time zone, MainScreen.calendarMode, the OverlayState camera pin) is set by the tests and
 * partly restored afterwards. Network answers arrive in the background, so each test polls while
 * idling the main looper.
 */
package com.dorvodor.photographertools

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.TextView
import app.overlay.OverlayState
import app.quarano.AuroraRepository
import com.dorvodor.photographertools.common.R
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import geo.LatLng2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Calendar
import java.util.TimeZone
import com.dorvodor.photographertools.common.MainActivity as MainScreen

/** The aurora calendar and page. Needs the space weather stand-in (stubs/servers/spaceweather.js) running. */
@RunWith(RobolectricTestRunner::class)
class AuroraCalendarTest {

    /**
     * Walks the view tree depth first and collects every CheckedTextView. Cells of every month
     * page in the pager are included, including hidden ones, so callers filter by visibility and
     * page offset.
     */
    private fun cells(view: View): List<CheckedTextView> =
        if (view is CheckedTextView) listOf(view)
        else if (view is ViewGroup) (0 until view.childCount).flatMap { cells(view.getChildAt(it)) }
        else emptyList()

    @Test
    fun auroraCalendarShowsTomorrowsForecastKp() {
        val zone = TimeZone.getDefault()
        // A UTC default makes "tomorrow" and the calendar's day cells match the UTC day index that
        // the Kp rule uses.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        try {
            showsTomorrowsForecastKp()
        } finally {
            // Both restores run in finally, so later tests see the default zone and calendar mode
            // even when an assertion fails.
            TimeZone.setDefault(zone)
            MainScreen.calendarMode = 0
        }
    }

    @Test
    fun auroraPageLoadsTheAuroraOvalOfNow() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The pin lies near the grid cell (65, -148) that is read back at the end; it is locked so
        // the camera stays there.
        OverlayState.setCameraPositionValue(LatLng2(64.8, -147.7))
        OverlayState.setCameraLocked(true)

        // The aurora page asks for the OVATION grid of the time shown (now: the latest one).
        val now = System.currentTimeMillis()
        // Sets the app's selected time to now, so the page requests the most recent grid.
        privaro.TimeUtils.setTime(now, true)
        activity.findViewById<View>(app.ephemeris2.EphemerisType.Aurora.nameRes).performClick()
        // Polls up to 150 times, 100 ms apart (about 15 s), idling the main looper so the posted
        // result can land. A timeout does not fail the test here; the assertion below does.
        for (i in 0 until 150) {
            shadowOf(Looper.getMainLooper()).idle()
            if (AuroraRepository.getInstance().kpGrid != null && AuroraRepository.getInstance().fetching == false) break
            Thread.sleep(100)
        }

        // The stand-in's oval for Kp k (its recurrence rule, as above, at slot s = UTC hour / 3):
        // centred on latitude 67 - 2k, 3 + k/2 wide, peak min(100, 40 + 8k) %; the cell of 65 N,
        // 148 W holds round(peak e^(-x^2)) with x = (65 - centre) / width.
        val day = Math.floorDiv(now, 86400000L)
        // b is the day's index in the 27-day cycle. For example, day 20000 gives (20000 + 50366)
        // mod 27 = 70366 mod 27 = 4.
        val b = Math.floorMod(day + 50366, 27L)
        // Integer division by 3600000 drops the minutes, so s is the whole UTC hour divided by
        // 3.0.
        val s = Math.floorMod(now, 86400000L) / 3600000 / 3.0
        // The rule is rounded to thirds and clamped to 0..27, that is Kp 0..9. With both sines at
        // 0 this gives 6 thirds, so k = 2.
        val k = Math.round((2 + 1.5 * Math.sin(2 * Math.PI * b / 27) + 0.5 * Math.sin(2 * Math.PI * s / 8)) * 3).coerceIn(0, 27) / 3.0
        val x = (65 - (67 - 2 * k)) / (3 + k / 2)
        // For k = 2: the centre is 63, the width is 4, so x = 0.5; the peak is min(100, 56) = 56,
        // and 56 e^-0.25 = 43.6 rounds to 44.
        val expected = Math.round(Math.min(100.0, 40 + 8 * k) * Math.exp(-x * x)).toInt()
        // kpGrid is keyed by a (latitude, longitude) pair of whole degrees.
        assertEquals(expected, AuroraRepository.getInstance().kpGrid!![65 to -148])
    }

    private fun showsTomorrowsForecastKp() {
        val activity = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        OverlayState.setCameraPositionValue(LatLng2(64.8, -147.7))
        OverlayState.setCameraLocked(true)

        // The calendar opened in its aurora mode fetches the space weather products.
        MainScreen.calendarMode = 4
        // calendarMode is set before showCalendar, so the calendar opens in mode 4 and starts its
        // fetch.
        activity.showCalendar()
        val tomorrow = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        tomorrow.add(Calendar.DAY_OF_YEAR, 1)
        // Whole UTC days since the epoch; day * 86400000 is tomorrow's UTC midnight, the key whose
        // first entry must appear once the forecast has arrived.
        val day = Math.floorDiv(tomorrow.timeInMillis, 86400000L)
        for (i in 0 until 150) {
            shadowOf(Looper.getMainLooper()).idle()
            if (AuroraRepository.getInstance().getEntriesAround(day * 86400000L)[0] != null) break
            Thread.sleep(100)
        }
        assertNotNull(AuroraRepository.getInstance().getEntriesAround(day * 86400000L)[0])

        val calendar = activity.findViewById<MaterialCalendarView>(R.id.calendar_view)
        val date = CalendarDay.from(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH))
        calendar.setCurrentDate(date, false)
        shadowOf(Looper.getMainLooper()).idle()
        // Neighbouring month pages hold cells with the same number, so the match needs a shown
        // cell on the page whose left edge equals the pager's scrollX. first throws if no cell
        // matches.
        cells(calendar).first { it.isShown && it.text.toString() == date.day.toString() && (it.parent as View).left == (it.parent.parent as View).scrollX }
            .performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The 3-day forecast's eight 3-hour Kp of tomorrow: the stand-in's recurrence rule
        // Kp = 2 + 1.5 sin(2πb/27) + 0.5 sin(2πs/8) in thirds, b its day of the Bartels rotation
        // (from 1832-02-08), s the slot.
        val b = Math.floorMod(day + 50366, 27L)
        // One value for each 3-hour slot s = 0..7 of tomorrow, using the same b for all eight.
        val kp = (0 until 8).map { s ->
            val thirds = Math.round((2 + 1.5 * Math.sin(2 * Math.PI * b / 27) + 0.5 * Math.sin(2 * Math.PI * s / 8)) * 3)
            val value = thirds / 3.0
            // Whole values are printed bare and others with two decimals: 6 thirds gives "2", 7
            // thirds gives "2.33".
            if (thirds % 3 == 0L) value.toLong().toString() else String.format(java.util.Locale.US, "%.2f", value)
        }
        val details = activity.findViewById<TextView>(R.id.details).text.toString()
        // Values are joined with " · "; the whole details text is passed as the failure message.
        assertTrue(details, details.contains("Kp values: " + kp.joinToString(" · ")))
    }
}
