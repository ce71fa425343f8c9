/*
 * Robolectric tests of the main screen's calendar, built on a real MainActivity. The first test
 * locks the camera pin at a place and opens the calendar, which must start on the current month.
 * It then jumps to a full-moon date and reads the label drawable out of the span on that day's
 * cell. The second test counts LocationTracker's listeners through reflection: showing the
 * calendar must add one, and destroying the activity must remove it.
 */
package com.dorvodor.photographertools

import android.content.Intent
import android.os.Looper
import android.graphics.drawable.Drawable
import android.text.Spanned
import android.text.style.LineBackgroundSpan
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import app.minezo.LocationTracker
import app.overlay.OverlayState
import com.dorvodor.photographertools.common.R
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import geo.LatLng2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class CalendarTest {

    /** The day cells of the calendar's month pages. */
    private fun cells(view: View): List<CheckedTextView> =
        if (view is CheckedTextView) listOf(view)
        else if (view is ViewGroup) (0 until view.childCount).flatMap { cells(view.getChildAt(it)) }
        else emptyList()

    @Test
    fun calendarOpensAtTodaysMonthAndMarksAFullMoon() {
        val activity = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        // the camera pin, the place the calendar's sky events are worked out for
        OverlayState.setCameraPosition(LatLng2(51.5, 0.0))
        OverlayState.setCameraLocked(true)
        activity.showCalendar()
        shadowOf(Looper.getMainLooper()).idle()
        val calendar = activity.findViewById<MaterialCalendarView>(R.id.calendar_view)
        assertTrue(calendar.isShown)
        val today = Calendar.getInstance()
        assertEquals(today.get(Calendar.YEAR), calendar.currentDate.year)
        assertEquals(today.get(Calendar.MONTH), calendar.currentDate.month)

        // Full moon of 19 August 2024 at 18:26 UT (almanac): its day carries the event icons.
        calendar.setCurrentDate(CalendarDay.from(2024, Calendar.AUGUST, 19), false)
        shadowOf(Looper.getMainLooper()).idle()
        // the page the pager is scrolled to
        val shown = cells(calendar).filter { (it.parent as View).left == (it.parent.parent as View).scrollX }
        // The filter keeps only cells whose page's left edge equals the pager's scrollX, which is
        // the page on screen, since `cells` also collects the neighbouring pages' cells; among the
        // shown ones exactly August's 31 days are expected.
        assertEquals(31, shown.count { it.isShown })
        val day = shown.first { it.text.toString() == "19" }
        val spans = (day.text as Spanned).getSpans(0, day.text.length, LineBackgroundSpan::class.java)
        // the panel's span under the day's number draws the full-moon label
        val span = spans.single()
        // The method is found by name on the span's runtime class because the declared type,
        // LineBackgroundSpan, has no such method; renaming it in the span makes this throw
        // NoSuchMethodException.
        val drawables = span.javaClass.getMethod("getBottomDrawables").apply { isAccessible = true }.invoke(span) as List<*>
        // createdFromResId maps each drawable back to its resource, so the day must carry exactly
        // one label, the full-moon one.
        assertEquals(listOf(R.drawable.label_full_moon), drawables.map { shadowOf(it as Drawable).createdFromResId })
    }

    @Test
    fun aDestroyedScreensCalendarNoLongerHearsTheLocation() {
        // The private field is read once and its size read again later, counted against the size
        // before rather than zero, so listeners left by earlier activities don't affect the
        // result.
        val listeners = LocationTracker::class.java.getDeclaredField("locationListeners").apply { isAccessible = true }.get(LocationTracker) as List<*>
        val before = listeners.size
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller.get().showCalendar()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(before + 1, listeners.size)

        // The whole pause, stop, destroy sequence runs before the check, which expects the
        // listener the calendar added to be gone once the activity is destroyed.
        controller.pause().stop().destroy()
        assertEquals(before, listeners.size)
    }
}
