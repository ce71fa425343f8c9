/*
 * Exercises TideModel against the Robolectric application: the model is loaded and calculated
 * once, then queried. The test finds the station nearest a point, then checks one local day's
 * extremes for alternation, time order and heights. It then asks for crossings of the midpoint
 * level between a low and the next high. thresholdCrossings also stretches the range array it is
 * given to the lowest and highest level it saw, which is why the array starts at +MAX_VALUE and
 * -MAX_VALUE.
 */
package tide

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Calendar
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class TideModelTest {

    @Test
    fun nearestStationHasAlternatingHighsAndLowsCrossingTheMeanLevel() {
        val model = TideModel()
        model.load(RuntimeEnvironment.getApplication())
        model.calculate()

        // Fort Point, about 1 km from the San Francisco station.
        val id = model.findSiteId(37.81, -122.48, 0)
        assertEquals("9414290", id)
        val station = model.findSite(id!!)!!
        // An unknown id gives null rather than throwing.
        assertNull(model.findSite("no-such-station"))

        val day = Calendar.getInstance(TimeZone.getTimeZone("America/Los_Angeles"))
        // clear() resets every field, so after set only the date is given and the instant is local
        // midnight in Los Angeles.
        day.clear()
        day.set(2024, Calendar.JUNE, 15)
        val events = model.extremes(station, day)
        // Mixed semidiurnal tide: four turns a day, highs and lows in turn, each high above its
        // neighbouring lows.
        assertEquals(4, events.size)
        // Each event is compared with the one before it, so every adjacent pair is checked.
        for (i in 1 until events.size) {
            assertTrue(events[i].isHigh() != events[i - 1].isHigh())
            assertTrue(events[i].time() > events[i - 1].time())
            val high = if (events[i].isHigh()) events[i] else events[i - 1]
            val low = if (events[i].isHigh()) events[i - 1] else events[i]
            assertTrue(high.height() > low.height())
        }

        // Between a low and the next high the level passes its midpoint exactly once.
        val low = events.first { !it.isHigh() }
        val high = events.first { it.isHigh() && it.time() > low.time() }
        // time() is in seconds, hence the multiplication into the Calendar's milliseconds.
        val from = Calendar.getInstance().apply { timeInMillis = low.time() * 1000 }
        val to = Calendar.getInstance().apply { timeInMillis = high.time() * 1000 }
        val mid = (low.height() + high.height()) / 2.0
        val range = doubleArrayOf(Double.MAX_VALUE, -Double.MAX_VALUE)
        val crossings = model.thresholdCrossings(station, from, to, mid, true, range)
        assertEquals(1, crossings.size)
        // The range's ends must match the low and high heights within 0.01.
        assertEquals(low.height().toDouble(), range[0], 0.01)
        assertEquals(high.height().toDouble(), range[1], 0.01)
    }
}
