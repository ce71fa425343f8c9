/*
 * Checks that DateFormatter shows a placeholder for times beyond its window, and that the 12-hour
 * style shows the hour.
 */
package app.datetime

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Calendar
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class DateFormatterTest {

    @Test
    fun anOutdatedBuildHidesTimesMoreThanFiveDaysAway() {
        // The build date (2025-05-11) is long past, so only times within five days of now show.
        val context = RuntimeEnvironment.getApplication()
        val utc = TimeZone.getTimeZone("UTC")
        val now = System.currentTimeMillis()
        // Six days ahead is past the five-day window, so the placeholder "xx:xx" is shown. One
        // hour ahead formats as a real time.
        assertEquals("xx:xx", DateFormatter.formatTimeOrPlaceholder(context, now + 6 * 86_400_000L, utc).toString())
        assertNotEquals("xx:xx", DateFormatter.formatTimeOrPlaceholder(context, now + 3_600_000L, utc).toString())
    }

    @Test
    fun twelveHourTimeStyleShowsTheHour() {
        // Time style 2 is the 12-hour clock (hourMinutePattern "h:mm a"), so 15:00 shows hour 3.
        val saved = DateFormatter.getTimeStyle()
        // The time style is shared state, so the finally block restores the saved style even if an
        // assertion fails.
        DateFormatter.setTimeStyle(2)
        try {
            // Calendar months are zero-based, and clear() zeroes every field before the values are
            // set.
            val cal = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { clear(); set(2024, 5, 15, 15, 0) }
            val text = DateFormatter.formatHour(RuntimeEnvironment.getApplication(), cal)
            // Keeping only the digits ignores the locale's AM/PM text and separators. formatHour
            // gives just the hour, so 15:00 leaves the single digit 3.
            assertEquals("3", text.filter { it.isDigit() })
        } finally {
            DateFormatter.setTimeStyle(saved)
        }
    }
}
