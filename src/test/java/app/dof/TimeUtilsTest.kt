/*
 * Checks that TimeUtils builds local days from zone offsets, shifts clock readings by zone and
 * site hours, and treats a missing time as never matching a day.
 */
package app.dof

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class TimeUtilsTest {

    @Test
    fun localDayCarriesTheZoneOffsetAndItsMidnight() {
        // 2024-03-10 20:00 UT is 01:30 on 11 March in India (UT+5:30, no daylight saving); that
        // local day began at 2024-03-10 18:30 UT.
        val millis = 1_710_100_800_000L
        val day = TimeUtils.toCalendarDay(millis, "Asia/Kolkata")
        // The day is compared by equality, so the 5.5 h offset and the trailing 0 and 24 must all
        // match.
        assertEquals(CalendarDay2(2024, 3, 11, 5.5, 0, 24), day)
        // 20:00 minus 18:30 is 90 minutes, so midnight lies 5,400,000 ms before millis.
        assertEquals(millis - 90 * 60_000L, day.midnight)
    }

    @Test
    fun clockReadingIsShiftedByZoneAndSiteHours() {
        // Midnight of 2024-01-01 five hours behind UT is 05:00 UT.
        assertEquals(1_704_085_200_000L, TimeUtils.getMillis(2024, 1, 1, 0, 0, 0.0, -5.0, 0))
        // Day 32 of the year is 1 February.
        assertEquals(TimeUtils.toEpochMillis(2024, 2, 1, 6, 0), TimeUtils.toEpochMillis(2024, 32, 6, 0, 0, 0.0, 0))
    }

    @Test
    fun missingTimeIsNeverTheSameDay() {
        assertFalse(TimeUtils.isSameDay(null, 0L, "UTC"))
    }
}
