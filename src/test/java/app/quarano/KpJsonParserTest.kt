/*
 * Parses a JSON array of rows, whose first row names the columns, into Kp rows. Each cell is read
 * by its position: the time as UTC milliseconds, then Kp, a_running and station_count.
 */
package app.quarano

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class KpJsonParserTest {

    @Test
    fun parsesRowsAfterTheHeaderInUtc() {
        val json = """[["time_tag","Kp","a_running","station_count"],
            ["2024-05-10 18:00:00","8.67","207","8"],
            ["2024-05-10 21:00:00","9.00","300","7"]]"""

        val rows = KpJsonParser().parseKpJson(json)

        // The header row is not counted.
        assertEquals(2, rows.size)
        val expected = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { clear(); set(2024, Calendar.MAY, 10, 18, 0, 0) }
        assertEquals(expected.timeInMillis, rows[0].time)
        assertEquals(8.67, rows[0].kp, 1e-9)
        assertEquals(207, rows[0].aRunning)
        assertEquals(7, rows[1].stationCount)
        // Three hours = 10 800 000 ms; the time is nullable, hence the !!.
        assertEquals(3 * 3600_000L, rows[1].time!! - rows[0].time!!)
    }

    @Test(expected = IndexOutOfBoundsException::class)
    fun shortRowThrows() {
        // This row has only two cells, so reading the a_running cell throws.
        KpJsonParser().parseKpJson("""[["time_tag","Kp"],["2024-05-10 18:00:00","8.67"]]""")
    }
}
