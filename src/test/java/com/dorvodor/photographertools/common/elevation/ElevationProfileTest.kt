/*
 * Checks the figures ElevationProfile.parseKml derives from a KML line string, and that an unknown
 * model kind yields null.
 */
package com.dorvodor.photographertools.common.elevation

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import settings.DefaultSettings

class ElevationProfileTest {

    @Test
    fun kmlLineGivesAscentDescentAndPaddedRange() {
        DefaultSettings.setCameraHeightAdjustment(1.5)
        // Three samples along the equator (lng,lat,ele), already in GCJ-02: 100, 150, 120 m.
        val profile = ElevationProfile.parseKml("kml_linestring_gcj 0 0.0,0.0,100 0.001,0.0,150 0.002,0.0,120")!!

        // Ascent sums the rises, 150 - 100 = 50; descent sums the drops, 120 - 150 = -30, and is
        // kept negative.
        assertEquals(50.0, profile.totalAscent, 1e-9)
        assertEquals(-30.0, profile.totalDescent, 1e-9)
        // Range 100..150 (the eye height only lifts the first sample to 101.5), padded by a quarter.
        assertEquals(87.5, profile.minElevation, 1e-9)
        assertEquals(162.5, profile.maxElevation, 1e-9)
    }

    @Test
    fun unknownModelKindGivesNoProfile() {
        assertNull(ElevationProfile.parseKml("kml_polygon 4 0.0,0.0,100"))
    }
}
