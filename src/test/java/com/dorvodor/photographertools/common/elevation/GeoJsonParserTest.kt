/*
 * Checks the IGN coverage read from the app's raw GeoJSON against one point inside it and one
 * outside it.
 */
package com.dorvodor.photographertools.common.elevation

import java.io.File
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The IGN provider asks only for points inside its coverage (raw/ign), tested as latitude, longitude. */
class GeoJsonParserTest {
    @Test
    fun parisIsCoveredLondonIsNot() {
        val coverage = File("src/main/res/raw/ign.json").inputStream().use { GeoJsonParser.parseGeoJson(it) }.geometry
        // Latitude comes before longitude here, the reverse of GeoJSON's own coordinate order.
        assertTrue(GeoJsonParser.isInsideMultiPolygon(48.8566, 2.3522, coverage))
        assertFalse(GeoJsonParser.isInsideMultiPolygon(51.5074, -0.1278, coverage))
    }
}
