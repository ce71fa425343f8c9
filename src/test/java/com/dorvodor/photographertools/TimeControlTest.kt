/*
 * Drives the main screen's time panel and checks privaro.TimeUtils after each step. The next and
 * previous buttons move the selected time by one day and stop the clock ticking. A touch on the
 * hour field opens a time picker whose choice sets the hour and minute on the same day. The now
 * button restarts ticking close to the wall clock. A second test checks that a pause and resume
 * keep a ticking clock ticking.
 */
package com.dorvodor.photographertools

import android.app.TimePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.dorvodor.photographertools.common.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import privaro.TimeUtils
import java.util.Calendar

/** The time panel's step buttons, its jump to now and its time picker move the app's clock. */
@RunWith(RobolectricTestRunner::class)
class TimeControlTest {

    /**
     * Sends a real down-and-up touch pair 50 ms apart at one point rather than calling
     * performClick. It then idles the looper so any dialog the touch opens is showing.
     */
    private fun tap(view: View) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1f, 1f, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun stepButtonsNowButtonAndTimePickerSetTheShownTime() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val start = TimeUtils.selectedTime()

        activity.findViewById<View>(R.id.next).performClick()
        val next = TimeUtils.selectedTime()
        assertFalse(TimeUtils.isTicking)
        // The start is cloned before a day is added, so the saved start keeps its value. The hour
        // must not change, since only the day moves.
        val tomorrow = (start.clone() as Calendar).apply { add(Calendar.DAY_OF_MONTH, 1) }
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), next.get(Calendar.DAY_OF_YEAR))
        assertEquals(start.get(Calendar.HOUR_OF_DAY), next.get(Calendar.HOUR_OF_DAY))
        // the date fields (in the locale's order) show the new day
        val date = listOf(R.id.year, R.id.month, R.id.day).map { activity.findViewById<TextView>(it).text.filter(Char::isDigit).toString() }
        // The new day of the month must appear among the digits of the three date fields, whatever
        // order they are in.
        assertTrue(date.toString(), next.get(Calendar.DAY_OF_MONTH).toString() in date)
        activity.findViewById<View>(R.id.previous).performClick()
        assertEquals(start.get(Calendar.DAY_OF_YEAR), TimeUtils.selectedTime().get(Calendar.DAY_OF_YEAR))

        // the hour field is the slider's field, so a tap on it opens the time picker
        tap(activity.findViewById(R.id.hour))
        val picker = ShadowDialog.getLatestDialog() as TimePickerDialog
        // Picking 05:30 and pressing OK must change only the hour and minute, leaving the start's
        // day in place.
        picker.updateTime(5, 30)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val picked = TimeUtils.selectedTime()
        assertEquals(5, picked.get(Calendar.HOUR_OF_DAY))
        assertEquals(30, picked.get(Calendar.MINUTE))
        assertEquals(start.get(Calendar.DAY_OF_YEAR), picked.get(Calendar.DAY_OF_YEAR))
        val hour = activity.findViewById<TextView>(R.id.hour).text.toString()
        assertTrue(hour, hour.contains("5"))

        activity.findViewById<View>(R.id.current_time).performClick()
        assertTrue(TimeUtils.isTicking)
        // The now button must restart ticking and bring the selected time within 60,000 ms of the
        // system clock.
        assertTrue(Math.abs(TimeUtils.selectedTimeMillis() - System.currentTimeMillis()) < 60_000)
    }

    @Test
    fun pauseAndResumeKeepTheClockFollowingTheCurrentTime() {
        // Ticking is switched on before the activity is built, so the pause and resume run with a
        // live clock.
        TimeUtils.isTicking = true
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller.pause().resume()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(TimeUtils.isTicking)
        // The now button shows as selected while the clock ticks.
        assertTrue(controller.get().findViewById<View>(R.id.current_time).isSelected)
        controller.pause().stop().destroy()
    }
}
