/*
 * Checks one degree of arc on the equator, both for the forward destination point and for the
 * inverse geodesic.
 */
package app.dof

import geo.LatLng2
import org.junit.Assert.assertEquals
import org.junit.Test

class GeoMathTest {

    /**
     * One degree of arc on the equator is 6378137 m * pi / 180 = 111319.49 m, both on the sphere
     * of the equatorial radius (north from 0,0 to 1,0) and on the ellipsoid (west from 0,1 to 0,0,
     * azimuth 270).
     */
    @Test
    fun oneDegreeOfArcAtTheEquator() {
        val north = GeoMath.destinationPoint(LatLng2(0.0, 0.0), 111319.49, 0.0)
        assertEquals(1.0, north.latitude, 1e-6)
        // Heading due north (bearing 0) leaves the longitude at exactly 0.
        assertEquals(0.0, north.longitude, 1e-9)

        val (distance, azimuth) = GeoMath.inverseGeodesic(LatLng2(0.0, 1.0), LatLng2(0.0, 0.0))
        assertEquals(111319.49, distance, 0.02)
        // From longitude 1 to 0 along the equator is due west, so the azimuth is exactly 270.
        assertEquals(270.0, azimuth, 1e-9)
    }
}
