package app.datetime

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class DateFormatterTest {

    @Test
    fun anOutdatedBuildHidesTimesMoreThanFiveDaysAway() {
        // The build date (2025-05-11) is long past, so only times within five days of now show.
        val context = RuntimeEnvironment.getApplication()
        val utc = TimeZone.getTimeZone("UTC")
        val now = System.currentTimeMillis()
        assertEquals("xx:xx", DateFormatter.formatTimeOrPlaceholder(context, now + 6 * 86_400_000L, utc).toString())
        assertNotEquals("xx:xx", DateFormatter.formatTimeOrPlaceholder(context, now + 3_600_000L, utc).toString())
    }
}
