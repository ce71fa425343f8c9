/*
 * Converts a Milky Way cell's galactic centre and corners to equatorial coordinates at
 * construction. The centre fills the inherited distance and azimuth, and each corner becomes its
 * own CelestialObject.
 */
package app.astro

import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

/**
 * One cell of the Milky Way picture: its image and its centre and four corners given in galactic
 * longitude and latitude (degrees), turned into right ascension (hours, in distance) and
 * declination (in azimuth) so the sky calculators place them like any other object.
 */
class MilkyWayArea(val id: Int, val imageResId: Int, longitude: Double, latitude: Double, cornerPairs: DoubleArray) :
    CelestialObject() {

    val corners: List<CelestialObject>

    init {
        val centre = toEquatorial(longitude, latitude)
        distance = centre[0]
        azimuth = centre[1]
        // Corners come from consecutive (longitude, latitude) pairs; an odd trailing value is
        // dropped by the integer division.
        corners = (0 until cornerPairs.size / 2).map { i ->
            val c = toEquatorial(cornerPairs[2 * i], cornerPairs[2 * i + 1])
            // A corner's name joins the area id and its index, so the third corner of area 7 is
            // "7-2".
            CelestialObject("$id-$i", c[0], c[1])
        }
    }

    companion object {
        // J2000 north galactic pole and the galactic longitude of the north celestial pole.
        private val poleRa = Math.toRadians(192.85948)
        private val poleDec = Math.toRadians(27.12825)
        private val ncpLongitude = Math.toRadians(122.93192)

        /** Returns right ascension in hours (0 to 24) and declination in degrees. */
        fun toEquatorial(l: Double, b: Double): DoubleArray {
            val lr = Math.toRadians(l)
            val br = Math.toRadians(b)
            val sinDec = sin(br) * sin(poleDec) + cos(br) * cos(poleDec) * cos(ncpLongitude - lr)
            val dec = asin(sinDec)
            val y = cos(br) * sin(ncpLongitude - lr)
            val x = sin(br) * cos(poleDec) - cos(br) * sin(poleDec) * cos(ncpLongitude - lr)
            // Kotlin's % keeps the sign of the left side, so the next line brings a negative angle
            // into 0..360.
            var ra = Math.toDegrees(poleRa + atan2(y, x)) % 360.0
            if (ra < 0) ra += 360.0
            // Degrees become hours by dividing by 15: 270° gives 18 h.
            return doubleArrayOf(ra / 15.0, Math.toDegrees(dec))
        }
    }
}
