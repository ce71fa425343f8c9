/*
 * Checks that AircraftParser maps one positional feed row onto aircraft fields, and that a row
 * ending before the fields it reads throws.
 */
package aircraft.labels

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AircraftParserTest {

    /** A data feed reply: one aircraft row beside the counters and stats the feed also sends. */
    private val feed = """{"full_count":1,"version":4,
        "35a1c2f0":["4CA1FA",53.35,-6.25,270.0,3000.0,180.0,"1234","T-EIDW1","B738","EI-DCL",1700000000,
                    "DUB","LHR","FR123",0,-640.9,"RYR123",0,"RYR"],
        "stats":{"total":{"ads-b":1}}}"""

    @Test
    fun feedRowBecomesAircraft() {
        // The row sits beside the counter keys "full_count", "version" and "stats", yet only the
        // keyed row becomes an aircraft.
        val response = AircraftParser.filterResponse(AircraftParser.parseFrAircraftResponse(feed), false, null)

        assertEquals(1, response.total)
        val aircraft = response.aircraft!!.single()
        assertEquals("4CA1FA", aircraft.hex)
        // flight is the callsign at row index 16, while flightNumber comes from index 13.
        assertEquals("RYR123", aircraft.flight)
        assertEquals("EI-DCL", aircraft.registration)
        assertEquals("B738", aircraft.aircraftType)
        // the type name comes from res/raw/aircraft.csv
        assertEquals("Boeing 737-800", aircraft.description)
        assertEquals(3000.0, aircraft.altitudeBaro as Double, 0.0)
        assertEquals(180.0, aircraft.groundSpeed as Double, 0.0)
        // The values are taken by position: index 3 is the track, 4 the altitude and 5 the ground
        // speed.
        assertEquals(270.0, aircraft.track!!, 0.0)
        // -640.9 ft/min is truncated toward zero
        assertEquals(-640, aircraft.baroRate)
        assertEquals(53.35, aircraft.latitude!!, 0.0)
        assertEquals(-6.25, aircraft.longitude!!, 0.0)
        // Origin and destination are row indices 11 and 12.
        assertEquals("DUB", aircraft.origin)
        assertEquals("LHR", aircraft.destination)
        assertEquals("FR123", aircraft.flightNumber)
    }

    @Test(expected = IndexOutOfBoundsException::class)
    fun shortRowThrows() {
        // The row has only ten entries, ending at the registration at index 9. Reading a later
        // index such as 11 throws IndexOutOfBoundsException.
        val shortRow = """{"35a1c2f0":["4CA1FA",53.35,-6.25,270.0,3000.0,180.0,"1234","T-EIDW1","B738","EI-DCL"]}"""
        AircraftParser.filterResponse(AircraftParser.parseFrAircraftResponse(shortRow), false, null)
    }
}
