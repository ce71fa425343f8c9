/*
 * Parses a 3-day Kp forecast text into one entry per day column. Each entry holds the product
 * name, the issue time, that day's eight three-hourly Kp values and the day's start time. The test
 * checks the second day's entry.
 */
package app.quarano

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class KpBreakdownParserTest {

    @Test
    fun readsThreeDaysWithTheProductAndIssueTime() {
        val text = """:Product: 3-Day Forecast
:Issued: 2024 Jun 01 1230 UTC
# Prepared by the U.S. Dept. of Commerce, NOAA, Space Weather Prediction Center
NOAA Kp index breakdown Jun 01-Jun 03 2024

             Jun 01       Jun 02       Jun 03
00-03UT       2.67         3.00         2.67
03-06UT       2.33         5.00 (G1)    2.00
06-09UT       2.00         4.00         1.67
09-12UT       1.67         3.67         1.67
12-15UT       1.67         3.33         1.33
15-18UT       2.00         3.00         1.33
18-21UT       2.33         2.67         1.67
21-00UT       3.00         2.33         2.00
"""
        val entries = KpBreakdownParser().parseBreakdown(text)

        assertEquals(3, entries.size)
        assertEquals("3-Day Forecast", entries[1].source)
        // clear() zeroes the seconds and milliseconds, so the comparison can be exact.
        val issued = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { clear(); set(2024, Calendar.JUNE, 1, 12, 30) }
        assertEquals(issued.timeInMillis, entries[1].timeMillis)
        // The second column, read down its eight rows; the (G1) tag after 5.00 is dropped.
        assertEquals(listOf(3.0, 5.0, 4.0, 3.67, 3.33, 3.0, 2.67, 2.33), entries[1].kpValues)
        // Consecutive days start 24 h = 86 400 000 ms apart.
        assertEquals(86_400_000L, entries[2].startTime - entries[1].startTime)
    }
}
