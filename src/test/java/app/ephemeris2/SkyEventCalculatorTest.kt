/*
 * Calls SkyEventCalculator directly, without an activity, at 0° N 0° E. The daily list is checked
 * for sunrise, sunset and solar noon on an equinox and for ascending time order. The yearly list
 * is checked for a full moon found within a two-day window. Times are built from ISO-8601
 * instants, so all comparisons are in UTC milliseconds.
 */
package app.ephemeris2

import geo.LatLng2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.Instant

/** The event list's day and the calendar's moon phases at 0°N 0°E. */
@RunWith(RobolectricTestRunner::class)
class SkyEventCalculatorTest {

    private val place = LatLng2(0.0, 0.0)
    /**
     * Converts an ISO-8601 instant such as "2024-03-20T12:00:00Z" into epoch milliseconds.
     */
    private fun at(iso: String) = Instant.parse(iso).toEpochMilli()

    @Test
    fun equinoxDayAtTheEquator() {
        val events = SkyEventCalculator.getDailyEvents(place, at("2024-03-20T12:00:00Z"))!!
        // Declination ~0°, equation of time -7.5 min: noon 12:07:30; the Sun's centre at -0.833°
        // is 90.833° (6 h 03 min 20 s) from it, so it rises at 06:04 and sets at 18:11.
        val sunrise = events.first { it.eventType == EventType.Sunrise }.timeMillis!!
        val sunset = events.first { it.eventType == EventType.Sunset }.timeMillis!!
        val noon = events.first { it.eventType == EventType.Noon }.timeMillis!!
        // 120_000 ms allows two minutes either way for sunrise and sunset, and noon below is
        // allowed one minute.
        assertEquals(at("2024-03-20T06:04:10Z").toDouble(), sunrise.toDouble(), 120_000.0)
        assertEquals(at("2024-03-20T18:10:50Z").toDouble(), sunset.toDouble(), 120_000.0)
        assertEquals(at("2024-03-20T12:07:30Z").toDouble(), noon.toDouble(), 60_000.0)
        // Listed in time order.
        assertEquals(events.map { it.timeMillis }, events.map { it.timeMillis }.sortedBy { it })
    }

    @Test
    fun fullMoonOfMarch2024() {
        val events = SkyEventCalculator.getYearlyEvents(place, 2024)!!
        // Full moon on 25 March 2024 at 07:00 UTC.
        val full = events.firstOrNull { it.eventType == EventType.FullMoon && it.timeMillis!! in at("2024-03-24T00:00:00Z")..at("2024-03-26T00:00:00Z") }
        assertNotNull(full)
        // Allows 30 minutes either way.
        assertEquals(at("2024-03-25T07:00:00Z").toDouble(), full!!.timeMillis!!.toDouble(), 30 * 60_000.0)
    }
}
