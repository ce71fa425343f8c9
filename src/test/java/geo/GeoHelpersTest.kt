/*
 * Exercises the geo helpers: angle wrapping, degrees-minutes-seconds formatting and parsing, Open
 * Location Code formatting, Web Mercator tile math and tile-code parsing. Most checks are single
 * calls compared with hand-computed values. The DMS test chains formatCoordinate, toPlainText and
 * CoordinateParser.parse, so the parsed values carry the rounded 30.2″ and 40.2″ rather than the
 * input degrees.
 */
package geo

import app.minezo.CoordinateFormatter
import app.minezo.TileKey
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class GeoHelpersTest {

    @Test
    fun anglesWrapOntoTheCompass() {
        // -10 + 360 = 350.
        assertEquals(350.0, AngleUtils.normalizeAngle(-10.0), 1e-9)
        // The horizon span from 354° across north to 6° is 12°.
        assertEquals(12.0, AngleUtils.positiveAngleDiff(354.0, 6.0), 1e-9)
    }

    @Test
    fun degreesMinutesSecondsRoundTrip() {
        // 48.8584° = 48° 51.504′ = 48° 51′ 30.24″; 2.2945° = 2° 17.67′ = 2° 17′ 40.2″.
        val text = CoordinateFormatter.formatCoordinate(48.8584, 2.2945, CoordinateFormatter.Format.DMS)
        assertEquals("48°51′30.2″N 2°17′40.2″E", text.toString())

        val parsed = CoordinateParser.parse(CoordinateFormatter.toPlainText(text))
        assertEquals(48 + 51 / 60.0 + 30.2 / 3600, parsed.latitude, 1e-9)
        assertEquals(2 + 17 / 60.0 + 40.2 / 3600, parsed.longitude, 1e-9)
    }

    @Test(expected = NumberFormatException::class)
    fun textThatIsNoPositionIsRefused() {
        // A lone number followed by a word, with no second coordinate, must be refused with
        // NumberFormatException; the expected attribute fails the test if nothing is thrown.
        CoordinateParser.parse("48 north")
    }

    @Test
    fun openLocationCode() {
        // lat + 90 = 137.36559 -> 1,098,924 eighths-of-a-thousandth -> digits 6 17 7 6 4;
        // lng + 180 = 188.524997 -> 1,508,199 -> digits 9 8 10 9 19.
        assertEquals("8FVC9G8F+6X", CoordinateFormatter.formatCoordinate(47.365590, 8.524997, CoordinateFormatter.Format.OLC))
    }

    @Test
    fun webMercatorTiles() {
        // Zoom 2 has 4 x 4 tiles; (45°N, 90°W) lies in x = 1, y = floor(4 (1 - ln(1 + √2) / π) / 2) = 1.
        assertArrayEquals(intArrayOf(1, 1), TileMath.latLngToTile(45.0, -90.0, 2))
        val bounds = TileMath.tileBounds(1, 1, 2)
        // North edge: atan(sinh(π/2)) = 66.5133°.
        assertEquals(66.5133, bounds.getNorth(), 1e-4)
        // The south edge is the equator: at zoom 2, rows 0 and 1 cover the northern half.
        assertEquals(0.0, bounds.getSouth(), 1e-9)
        assertEquals(-90.0, bounds.getWest(), 1e-9)
        assertEquals(0.0, bounds.getEast(), 1e-9)
        // Zoom 13 holds 4^6 tiles of one zoom-7 tile.
        assertEquals(4096L, TileMath.tileCounts(1, 1, 7)[12])
    }

    @Test
    fun tileCodesReadBackWhatTileKeyWrites() {
        // parseCode must invert TileKey.toKey, returning the three ints in the order they were
        // passed.
        assertArrayEquals(intArrayOf(3, 10, 5), TileMath.parseCode(TileKey(3, 10, 5).toKey()))
        // A code parseCode cannot read gives null rather than an exception.
        assertNull(TileMath.parseCode("05XYZ"))
    }
}
