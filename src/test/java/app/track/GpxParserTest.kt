/*
 * Parses one GPX document holding a route, a track and a waypoint through GpxParser.parseGpx and
 * checks the markers it returns: their order, names, descriptions, icon, position and, for the
 * multi-point ones, the line model string. The document lists the route first and the waypoint
 * last, so the expected order shows that markers are grouped by kind and not by where they appear.
 */
package app.track

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GpxParserTest {

    @Test
    fun waypointTrackAndRouteBecomeMarkersInThatOrder() {
        val gpx = """<?xml version="1.0" encoding="UTF-8"?>
            <gpx version="1.1" creator="test" xmlns="http://www.topografix.com/GPX/1/1">
              <rte><name>Back</name><desc>Valley path</desc>
                <rtept lat="46.51" lon="8.26"/><rtept lat="46.5" lon="8.25"/></rte>
              <trk><name>Climb</name><trkseg>
                <trkpt lat="46.5" lon="8.25"><ele>2100.5</ele><time>2024-06-15T06:00:00Z</time></trkpt>
                <trkpt lat="46.51" lon="8.26"><ele>2200.25</ele></trkpt></trkseg></trk>
              <wpt lat="46.5" lon="8.25"><ele>2100</ele><name>Hut</name><desc>Night stop</desc><sym>Flag, Blue</sym></wpt>
            </gpx>"""
        val markers = GpxParser.parseGpx(gpx)
        // One marker per rte, trk or wpt element, not one per point, so the four points give three
        // markers.
        assertEquals(3, markers.size)

        // Destructuring depends on list order: waypoint, then track, then route, which is the
        // reverse of the order in the XML.
        val (hut, climb, back) = markers
        // The symbol "Flag, Blue" is expected as "flag_blue": lowercased, with the comma and space
        // collapsed into one underscore.
        assertEquals(listOf("Hut", "Night stop", "flag_blue"), listOf(hut.name, hut.desc, hut.iconName))
        assertEquals(46.5, hut.latW, 0.0)
        assertEquals(8.25, hut.lngW, 0.0)
        // A waypoint is a single point, so it carries no line model.
        assertNull(hut.model)

        // A line from the first point, "lon,lat,ele" per point; the model keeps its last space.
        assertEquals("Climb", climb.name)
        assertEquals(221, climb.iconID)
        // A line's marker stands on its first point (46.5, 8.25), not on its last.
        assertEquals(46.5, climb.latW, 0.0)
        // Coordinates take six decimals and elevations two (2100.5 becomes 2100.50); the first
        // point's time element does not appear in the model.
        assertEquals("kml_linestring 4 8.250000,46.500000,2100.50 8.260000,46.510000,2200.25 ", climb.model)

        // Route points without ele lie at 0.
        assertEquals(listOf("Back", "Valley path"), listOf(back.name, back.desc))
        // The route's marker takes its first rtept, 8.26, which differs from the waypoint's 8.25
        // even though both are in the same area.
        assertEquals(8.26, back.lngW, 0.0)
        assertEquals("kml_linestring 4 8.260000,46.510000,0.00 8.250000,46.500000,0.00 ", back.model)
    }
}
