/*
 * Converts bodies' stored coordinates into horizontal positions for the ephemeris interface and
 * adds a refraction correction based on DefaultSettings pressure and temperature. A single body,
 * stored by setObserver or setTarget, is read by calc and calcDate; a Planet is first moved to the
 * requested time with updatePosition, so a body must be set before either call. calcBatch does the
 * same for a list and writes results both into a flat array and back onto each body. The companion
 * holds a fixed-angle coordinate rotation, a refraction formula and a sexagesimal parser.
 */
package app.astro

import app.dof.CalendarDay2
import app.dof.JulianDate
import app.dof.TimeUtils
import geo.AngleUtils
import settings.DefaultSettings
import com.solriza.ephemeris.shared.sampa.Spa
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.tan

open class SunCalc : AstroCalculator() {

    private var observer: CelestialObject? = null

    companion object {
        private val cache: Map<Any, Any> = HashMap()

        // Rotates (longitude, latitude) by the fixed pole and node angles; returns [hours, degrees]
        fun equatorialCoords(longitude: Double, latitude: Double): DoubleArray {
            val rLon = AngleUtils.toRadians(longitude)
            val rLat = AngleUtils.toRadians(latitude)
            val rRaan = AngleUtils.toRadians(192.859508)
            val rIncl = AngleUtils.toRadians(27.128336)
            val rLonSun = AngleUtils.toRadians(32.932)

            // atan2 keeps the right ascension in the correct quadrant before the node angle is
            // added; the return line then divides degrees by 15 to give hours.
            val rRightAscension = atan2(cos(rLat) * cos(rLon - rLonSun), sin(rLat) * cos(rIncl) - cos(rLat) * sin(rIncl) * sin(rLon - rLonSun)) + rRaan
            val rDeclination = asin(cos(rLat) * cos(rIncl) * sin(rLon - rLonSun) + sin(rLat) * sin(rIncl))

            return doubleArrayOf(AngleUtils.toDegrees(rRightAscension) / 15.0, AngleUtils.toDegrees(rDeclination))
        }

        // Atmospheric refraction correction in degrees for an apparent altitude in degrees
        fun refraction(pressure: Double, temperature: Double, extra: Double, altitude: Double): Double {
            // Below Ephemeris.refractionMinAltitude no correction is applied and 0.0 is returned.
            if (altitude >= Ephemeris.refractionMinAltitude) {
                val pressureAdjustment = pressure / 1010.0
                val tempAdjustment = 283.0 / (temperature + 273.0)
                // The 1.02/tan(...) term is in arcminutes and /60 turns it into degrees; it is
                // scaled by pressure over 1010 and by 283 over absolute temperature, so at 1010
                // and 10 degrees both factors are 1.
                return pressureAdjustment * tempAdjustment * 1.02 / (tan(Spa.degToRad(altitude + 10.3 / (5.11 + altitude))) * 60.0)
            } else {
                return 0.0
            }
        }

        // Parses "[+|-]deg:min[:sec]" or a plain number into decimal degrees
        fun parseCoord(str: String): Double {
            var coord = 0.0
            val firstColon = str.indexOf(":")
            val lastColon = str.lastIndexOf(":")

            if (firstColon >= 0) {
                // The sign is read from the first character, and the degrees field skips that
                // character when it is '+' or '-'.
                val signal = str.substring(0, 1)

                if (signal == "-")
                    coord = str.substring(1, firstColon).toDouble()
                else if (str.substring(0, 1) == "+")
                    coord = str.substring(1, firstColon).toDouble()
                else
                    coord = str.substring(0, firstColon).toDouble()

                if (lastColon > firstColon) {
                    // For example "-12:30:36" gives 12 + 30/60 + 36/3600 = 12.51, which is then
                    // negated to -12.51.
                    coord += str.substring(firstColon + 1, lastColon).toDouble() / 60.0 + str.substring(lastColon + 1).toDouble() / 3600.0
                } else {
                    // With a single colon the rest is minutes: "45:15" gives 45.25.
                    coord += str.substring(firstColon + 1).toDouble() / 60.0
                }

                if (signal == "-")
                    coord *= -1.0
                return coord
            } else {
                return str.toDouble()
            }
        }
    }

    fun setObserver(body: CelestialObject?) {
        observer = body
    }

    fun setTarget(body: CelestialObject?) {
        observer = body
    }

    override fun calcDate(latitude: Double, longitude: Double, year: Int, month: Int, day: Int, hour: Int, min: Int, sec: Int, timeZone: Double, siteTimeZone: Int, flags: Int): EphemerisResult {
        // observer is read once; body!! below throws if no body has been set.
        val body = observer
        if (body is Planet)
            body.updatePosition(latitude, longitude, TimeUtils.julianDate(year, month, day, hour, min, sec, timeZone, siteTimeZone))

        val localLon = -longitude
        // Zone offset in minutes with its sign flipped: timeZone 2.0 and siteTimeZone 1 give -180.
        val zoneMins = ((-timeZone - siteTimeZone) * 60).toInt()
        body!!
        val distance = body.distance
        val azimuth = body.azimuth
        val pos = computeDate(distance, azimuth, latitude, localLon, year, month, day, hour, min, sec, zoneMins)
        // Refraction is added only to pos[0]; -1.0 fills the two slots that this class leaves
        // empty.
        return EphemerisResult(distance, azimuth, -1.0, applyRefraction(pos[0]), pos[1], -1.0)
    }

    override fun calc(latitude: Double, longitude: Double, millis: Long, flags: Int, offset: Double): EphemerisResult {
        val body = observer
        if (body is Planet)
            body.updatePosition(latitude, longitude, millis)

        val localLon = -longitude
        body!!
        val distance = body.distance
        val azimuth = body.azimuth
        val pos = computePosition(distance, azimuth, latitude, localLon, millis)
        return EphemerisResult(distance, azimuth, -1.0, applyRefraction(pos[0]), pos[1], -1.0)
    }

    override fun primaryValue(latitude: Double, longitude: Double, millis: Long): Double {
        // 255 sets the low eight bits of flags, although calc does not read flags.
        return calc(latitude, longitude, millis, 255).maxAltitude
    }

    override fun secondaryValue(latitude: Double, longitude: Double, millis: Long): Double {
        return calc(latitude, longitude, millis, 255).setTime
    }

    open fun riseTime(latitude: Double, longitude: Double, day: CalendarDay2): Double {
        return riseSet(latitude, longitude, day, true, 0.0)
    }

    open fun setTime(latitude: Double, longitude: Double, day: CalendarDay2): Double {
        return riseSet(latitude, longitude, day, false, 0.0)
    }

    fun positionAt(distance: Double, azimuth: Double, latitude: Double, longitude: Double, millis: Long, flags: Int): EphemerisResult {
        val pos = computePosition(distance, azimuth, latitude, -longitude, millis)
        return EphemerisResult(distance, azimuth, -1.0, applyRefraction(pos[0]), pos[1], -1.0)
    }

    fun calcBatch(bodies: List<CelestialObject>?, latitude: Double, longitude: Double, millis: Long, uncorrected: Boolean = false): DoubleArray {
        // Sidereal time and the latitude factors are computed once per call and shared by every
        // body.
        val siderealHours = JulianDate.localSiderealHours(-longitude, millis)
        val latFactor = latFactor(latitude)
        val trigFactor = AstroCalculator.trigFactor(latitude)
        bodies!!
        var result = DoubleArray(bodies.size * 2)
        for (index in 0 until bodies.size) {
            val body = bodies[index]
            if (body is Planet) {
                body.updatePosition(latitude, longitude, millis)
            }
            // Each body fills two slots: index*2 holds pos[1] and index*2+1 holds pos[0],
            // refracted unless uncorrected is true; the third body uses slots 4 and 5.
            val pos = computeHorizontal(siderealHours, millis, body.distance, body.azimuth, latFactor, trigFactor, 255)
            result[index*2] = pos[1]
            result[index*2+1] = if (uncorrected) pos[0] else applyRefraction(pos[0])
            // The unrefracted values are also written back onto the body.
            body.declination = pos[1]
            body.positionAngle = pos[0]
        }
        return result
    }

    private fun applyRefraction(value: Double): Double {
        // Uses the DefaultSettings values current at call time, so altitudes below the refraction
        // threshold come back unchanged.
        return value + refraction(DefaultSettings.pressure(), DefaultSettings.temperature(), DefaultSettings.atmosRefraction(), value)
    }

}
