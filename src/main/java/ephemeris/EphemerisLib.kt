/*
 * Solver holds one instance of each planet, built when first asked for, and the helpers the bodies
 * share. These turn epoch milliseconds into days since 2000 Jan 0.0, turn vectors into angles,
 * solve Kepler's equation and give the sidereal time. computePosition ties them together for one
 * request: it converts the time, asks the body for its geocentric equatorial place and repacks the
 * result.
 */
package ephemeris

import kotlin.math.abs
import kotlin.math.sqrt

/** Entry point of the planet code: the shared bodies and the solver that places them. */
object EphemerisLib {

    enum class CoordinateFrame { Geocentric }

    enum class CoordinateSystem { Equatorial }

    object Solver {
        /**
         * Each body is created on first request and then reused; BodyType.computeBase reaches
         * earth here for every geocentric place.
         */
        private val earth: BodyType by lazy { Earth() }
        private val jupiter: BodyType by lazy { Jupiter() }
        private val saturn: BodyType by lazy { Saturn() }
        private val mercury: BodyType by lazy { Mercury() }
        private val venus: BodyType by lazy { Venus() }
        private val mars: BodyType by lazy { Mars() }
        private val uranus: BodyType by lazy { Uranus() }
        private val neptune: BodyType by lazy { Neptune() }
        private val pluto: BodyType by lazy { Pluto() }

        fun earth(): BodyType = earth

        fun jupiter(): BodyType = jupiter

        fun saturn(): BodyType = saturn

        fun mercury(): BodyType = mercury

        fun venus(): BodyType = venus

        fun mars(): BodyType = mars

        fun uranus(): BodyType = uranus

        fun neptune(): BodyType = neptune

        fun pluto(): BodyType = pluto

        /** Earth radii in one astronomical unit (149597870.7 km / 6378.14 km). */
        fun astronomicalUnit(): Double = 149597870.7 / 6378.14

        /**
         * Right ascension (hours), declination (degrees) and distance (AU) of [body] at [time]
         * (epoch milliseconds) for the observer at [latitude], [longitude] and [elevation].
         */
        fun computePosition(
            time: Long, latitude: Double, longitude: Double, elevation: Double,
            frame: CoordinateFrame, system: CoordinateSystem, body: BodyType?
        ): DoubleArray? {
            // The observer is packed as latitude, longitude and elevation in the a, b and c slots,
            // and epoch millisecond 0 becomes day -10956. A null body throws NullPointerException.
            val place = body!!.observedPosition(daysSinceEpoch(time), PrivateHotspotEntityInfo(latitude, longitude, elevation))
            // The right ascension is taken to degrees, wrapped and turned back into hours, so -1.5
            // h becomes 22.5 h.
            return doubleArrayOf(ScaleMarkerRegistry.wrap360(place.b() * 15.0) / 15.0, place.a(), place.c())
        }

        /** Days since 2000 Jan 0.0 UT (JD 2451543.5). */
        fun daysSinceEpoch(time: Long): Double = time / 86400000.0 + 2440587.5 - 2451543.5

        /** Latitude and longitude (degrees, longitude in [0, 360)) of a rectangular vector. */
        fun toSphericalAngles(x: Double, y: Double, z: Double): Pair<Double, Double> =
            Pair(ScaleMarkerRegistry.atan2Deg(z, sqrt(x * x + y * y)), ScaleMarkerRegistry.wrap360(ScaleMarkerRegistry.atan2Deg(y, x)))

        /** Eccentric anomaly (degrees) for eccentricity [e] and mean anomaly [m] (degrees), by Newton's method. */
        fun eccentricAnomaly(e: Double, m: Double): Double {
            // The start value is M + e sin M (1 + e cos M), with the correction turned from
            // radians into degrees; for e = 0 it is M itself.
            var ea = m + Math.toDegrees(e * ScaleMarkerRegistry.sinDeg(m) * (1.0 + e * ScaleMarkerRegistry.cosDeg(m)))
            for (i in 0 until 20) {
                // A Newton step on E - e sin E - M, with E and the e sin E term in degrees. It
                // stops when a step is under 1e-9 degrees or after 20 steps.
                val delta = (ea - Math.toDegrees(e * ScaleMarkerRegistry.sinDeg(ea)) - m) / (1.0 - e * ScaleMarkerRegistry.cosDeg(ea))
                ea -= delta
                if (abs(delta) < 1e-9) break
            }
            return ea
        }

        /** Greenwich mean sidereal time in hours at [daysSinceEpoch]. */
        fun siderealTime(daysSinceEpoch: Double): Double =
            ScaleMarkerRegistry.wrap360(280.46061837 + 360.98564736629 * (daysSinceEpoch - 1.5)) / 15.0
    }
}
