/*
 * Computes the sun's topocentric elevation and azimuth for one instant and place and, on request,
 * the local times of sunrise, transit and sunset. calculate first checks a Data request with
 * validate. position then turns the request's instant into a Julian day and builds a Geocentric
 * from the Earth periodic series and nutation. It hands that object's apparent sidereal time,
 * right ascension and declination to Topocentric for parallax, refraction and azimuth.
 * riseTransitSet rebuilds Geocentric for midnight of the request's day and the days either side,
 * interpolates between them and converts day fractions to local hours. Data is both input and
 * output, and nothing else keeps state between calls.
 */
package com.solriza.ephemeris.shared.sampa

import java.util.Calendar
import java.util.GregorianCalendar
import java.util.TimeZone
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.asin
import kotlin.math.atan
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.sin
import kotlin.math.tan

/**
 * Solar Position Algorithm (SPA) of Reda and Andreas (NREL, Solar Energy 76(5), 2004, with the
 * 2008 revision): topocentric zenith, azimuth and the day's sunrise, transit and sunset, accurate
 * to about 0.0003° for the years -2000 to 6000. The periodic terms are the published tables of
 * that report.
 */
object Spa {

    /** What a calculation returns: position only, position with rise/transit/set, or position without refraction. */
    enum class Mode { SPA_ZA, SPA_ZA_RTS, SPA_ZA_NO_REFRACTION }

    /**
     * One SPA request and its results. The instant is [dateTime] (UTC) when set, else [jd] when
     * positive, else the local fields with [timezone] in hours.
     */
    class Data {
        /**
         * Takes precedence over jd and the local fields. It is read only through timeInMillis, so
         * the calendar's own time zone does not change the instant.
         */
        var dateTime: Calendar? = null
        /**
         * Used only when dateTime is null and this value is positive; the default of zero selects
         * the local fields instead.
         */
        var jd: Double = 0.0
        /**
         * Local calendar fields, checked by validate only when neither dateTime nor a positive jd
         * is set.
         */
        var year: Int = 0
        var month: Int = 0
        var day: Int = 0
        var hour: Int = 0
        var minute: Int = 0
        var second: Int = 0
        /**
         * Hours east of UTC, subtracted from the local hour: timezone 2.0 with hour 14 gives 12 UT
         * in julianDay. It is ignored for dateTime and jd requests, whose rise and set times come
         * out in UTC.
         */
        var timezone: Double = 0.0
        /**
         * Seconds added to the clock time before the Julian day is formed; on the jd path it is
         * added as deltaUt1/86400 of a day.
         */
        var deltaUt1: Double = 0.0
        /**
         * Seconds added to the UT Julian day to form the ephemeris day in Geocentric;
         * riseTransitSet also uses it to shift the interpolation point. It must stay within ±8000.
         */
        var deltaT: Double = 0.0
        /**
         * Degrees; validated to ±90.
         */
        var latitude: Double = 0.0
        /**
         * Degrees, east positive, since it is added to sidereal time in the hour angle; validated
         * to ±180.
         */
        var longitude: Double = 0.0
        /**
         * Only bounded below by validate; Topocentric divides it by 6378140, so it must use the
         * same unit as that constant.
         */
        var elevation: Double = 0.0
        /**
         * Read only by refraction, which scales linearly with pressure/1010; accepted from 0 to
         * 5000.
         */
        var pressure: Double = 0.0
        /**
         * Read only by refraction through 283/(273 + temperature); validate rejects -273 and
         * below, which keeps that denominator positive.
         */
        var temperature: Double = 0.0
        var slope: Double = 0.0
        var azmRotation: Double = 0.0
        /**
         * Added to SUN_RADIUS to form both the rise/set altitude and the cut-off below which
         * refraction returns 0; validated to ±5 degrees.
         */
        var atmosRefract: Double = 0.0
        /**
         * Null behaves as SPA_ZA: refraction stays on and no rise/set times are computed.
         */
        var mode: Mode? = Mode.SPA_ZA

        /** Topocentric elevation (refracted unless SPA_ZA_NO_REFRACTION) and azimuth east of north, degrees. */
        var altitude: Double = 0.0
        /**
         * Always in [0, 360) because Topocentric passes it through limitDegrees.
         */
        var azimuth: Double = 0.0

        /** Local sunrise and sunset in hours (SPA_ZA_RTS only), -99999 when the sun does not cross the horizon. */
        var startTime: Double = NO_EVENT
        /**
         * Set from rts[2], the sunset slot, while startTime takes rts[1]. calculate writes both
         * only in SPA_ZA_RTS mode, so in other modes they keep their previous values.
         */
        var riseTime: Double = NO_EVENT
    }

    /**
     * Sentinel for a missing event, far outside the 0 to 24 hour range that
     * dayFractionToLocalHours produces.
     */
    const val NO_EVENT = -99999.0
    /**
     * Degrees; fixes the altitude of the sun's centre at rise and set, and the refraction cut-off.
     */
    const val SUN_RADIUS = 0.26667

    fun degToRad(degrees: Double): Double = Math.PI / 180.0 * degrees

    fun radToDeg(radians: Double): Double = 180.0 / Math.PI * radians

    /** The instant as a UTC calendar, the form [Data.dateTime] takes. */
    fun dateTimeOf(millis: Long): Calendar {
        // A fresh UTC calendar, so get() returns UTC fields whatever the default zone is.
        val calendar = GregorianCalendar(TimeZone.getTimeZone("UTC"))
        calendar.timeInMillis = millis
        return calendar
    }

    /** Runs the algorithm on [data] and fills its results; returns 0, or the number of the first invalid input. */
    fun calculate(data: Data): Int {
        // A nonzero code returns before any result field is written, so data keeps its previous
        // results.
        val code = validate(data)
        if (code != 0) return code
        // The position is computed in every mode; the rise/set work is added only for SPA_ZA_RTS.
        val sun = position(data)
        data.altitude = sun.e
        data.azimuth = sun.azimuth
        if (data.mode == Mode.SPA_ZA_RTS) {
            val rts = riseTransitSet(data)
            // Slot 0 (transit time) and slot 3 (transit altitude) are computed but not stored.
            data.startTime = rts[1]
            data.riseTime = rts[2]
        }
        return 0
    }

    // ---------------------------------------------------------------- inputs

    internal fun validate(data: Data): Int {
        // The calendar fields are checked only when they select the instant; with dateTime or a
        // positive jd they may hold anything.
        if (data.dateTime == null && data.jd <= 0.0) {
            if (data.year < -2000 || data.year > 6000) return 1
            if (data.month < 1 || data.month > 12) return 2
            // The day is checked only against 31, not against the month's length, and julianDay
            // carries the excess forward: April 31 gives the same Julian day as May 1 (153 + 31 =
            // 183 + 1).
            if (data.day < 1 || data.day > 31) return 3
            // Hour 24 is accepted, and julianDay then adds a whole day: (24 − 0)/24 = 1.
            if (data.hour < 0 || data.hour > 24) return 4
            if (data.minute < 0 || data.minute > 59) return 5
            if (data.second < 0 || data.second > 59) return 6
            if (abs(data.timezone) > 18) return 8
        }
        // Checked for every request, because deltaT feeds the ephemeris day whatever selects the
        // instant.
        if (abs(data.deltaT) > 8000) return 7
        if (abs(data.longitude) > 180) return 9
        if (abs(data.latitude) > 90) return 10
        if (data.elevation < -6500000) return 11
        if (data.pressure < 0 || data.pressure > 5000) return 12
        if (data.temperature <= -273 || data.temperature > 6000) return 13
        if (abs(data.atmosRefract) > 5) return 16
        return 0
    }

    /** Julian day (UT) of the request. */
    internal fun julianDay(data: Data): Double {
        val dateTime = data.dateTime
        if (dateTime != null) {
            // The instant is re-read in UTC so that a calendar in any zone yields UT fields; the
            // timezone argument is therefore 0.
            val utc = GregorianCalendar(TimeZone.getTimeZone("UTC"))
            utc.timeInMillis = dateTime.timeInMillis
            // Milliseconds become a fractional second, so 12:00:00.500 passes second 0.5.
            return julianDay(
                utc.get(Calendar.YEAR), utc.get(Calendar.MONTH) + 1, utc.get(Calendar.DAY_OF_MONTH),
                utc.get(Calendar.HOUR_OF_DAY), utc.get(Calendar.MINUTE),
                utc.get(Calendar.SECOND) + utc.get(Calendar.MILLISECOND) / 1000.0, data.deltaUt1, 0.0
            )
        }
        // A given jd is taken as UT, and only deltaUt1 is added, as a fraction of a day.
        if (data.jd > 0.0) return data.jd + data.deltaUt1 / 86400.0
        return julianDay(data.year, data.month, data.day, data.hour, data.minute, data.second.toDouble(), data.deltaUt1, data.timezone)
    }

    /**
     * Converts a calendar date to a Julian day with the floor-based formula. Dates past jd 2299160
     * also get the Gregorian century correction, 2 − a + floor(a/4), where a is the century.
     */
    fun julianDay(year: Int, month: Int, day: Int, hour: Int, minute: Int, second: Double, deltaUt1: Double, timezone: Double): Double {
        var y = year
        var m = month
        // Folds the clock time into a fractional UT day: hour 18, minute 30 and timezone 0 give
        // day + 18.5/24, that is day + 0.77083.
        val dayDecimal = day + (hour - timezone + (minute + (second + deltaUt1) / 60.0) / 60.0) / 24.0
        // January and February count as months 13 and 14 of the previous year, which puts the leap
        // day last, so the 30.6001 month term needs no leap case.
        if (m < 3) {
            m += 12
            y--
        }
        // Worked example for 2000-01-01 12:00 UT: y = 1999, m = 13 and dayDecimal = 1.5.
        // floor(365.25 × 6715) = 2452653 and floor(30.6001 × 14) = 428, so jd = 2451558. The
        // correction below then gives 2 − 19 + 4 = −13, for a result of 2451545.0.
        var jd = floor(365.25 * (y + 4716.0)) + floor(30.6001 * (m + 1)) + dayDecimal - 1524.5
        // Dates at or before this point stay in the Julian calendar and get no century correction.
        if (jd > 2299160.0) {
            val a = floor(y / 100.0)
            jd += 2 - a + floor(a / 4)
        }
        return jd
    }

    // ---------------------------------------------------------------- geocentric sun

    /** Geocentric values of one instant that the sun and the moon share. */
    internal class Geocentric(jd: Double, deltaT: Double) {
        /**
         * Julian centuries of UT from 2451545.0; used only for the sidereal time nu0.
         */
        val jc = (jd - 2451545.0) / 36525.0
        /**
         * Ephemeris day, UT plus deltaT seconds; every periodic series below runs on jce or jme,
         * not jc.
         */
        val jde = jd + deltaT / 86400.0
        val jce = (jde - 2451545.0) / 36525.0
        /**
         * Millennia, the variable of the Earth periodic series.
         */
        val jme = jce / 10.0
        /**
         * Earth radius vector from R_TERMS; it divides both the aberration constant and the
         * parallax constant.
         */
        val r = earthValues(R_TERMS, jme)
        val theta: Double
        val beta: Double
        val delPsi: Double
        val delEpsilon: Double
        val epsilon: Double
        val lamda: Double
        val nu: Double
        val alpha: Double
        val delta: Double

        init {
            // L_TERMS yield a longitude in radians, which is converted and brought to [0, 360)
            // before use.
            val l = limitDegrees(radToDeg(earthValues(L_TERMS, jme)))
            val b = radToDeg(earthValues(B_TERMS, jme))
            // Adding 180 turns the heliocentric longitude into the geocentric one; a single
            // subtraction is enough because l is already below 360.
            var t = l + 180.0
            if (t >= 360.0) t -= 360.0
            theta = t
            // The geocentric latitude is the heliocentric one negated.
            beta = -b
            // The five fundamental arguments X0..X4, in degrees, each a cubic polynomial in jce
            // evaluated by poly.
            val x = doubleArrayOf(
                poly(1.0 / 189474.0, -0.0019142, 445267.11148, 297.85036, jce),
                poly(-1.0 / 300000.0, -0.0001603, 35999.05034, 357.52772, jce),
                poly(1.0 / 56250.0, 0.0086972, 477198.867398, 134.96298, jce),
                poly(1.0 / 327270.0, -0.0036825, 483202.017538, 93.27191, jce),
                poly(1.0 / 450000.0, 0.0020708, -1934.136261, 125.04452, jce)
            )
            var sumPsi = 0.0
            var sumEpsilon = 0.0
            // Each Y_TERMS row weights the five arguments. The PE_TERMS row with the same index
            // gives a sine amplitude for longitude and a cosine amplitude for obliquity, each with
            // a part that grows with jce.
            for (i in Y_TERMS.indices) {
                var arg = 0.0
                for (j in 0 until 5) arg += x[j] * Y_TERMS[i][j]
                val rad = degToRad(arg)
                sumPsi += (PE_TERMS[i][0] + jce * PE_TERMS[i][1]) * sin(rad)
                sumEpsilon += (PE_TERMS[i][2] + jce * PE_TERMS[i][3]) * cos(rad)
            }
            // The sums are in units of 0.0001 arcsecond, so dividing by 36000000 (3600 × 10000)
            // yields degrees.
            delPsi = sumPsi / 36000000.0
            delEpsilon = sumEpsilon / 36000000.0
            // Units of ten thousand years for the mean obliquity polynomial, whose result is in
            // arcseconds.
            val u = jme / 10.0
            val epsilon0 = 84381.448 + u * (-4680.93 + u * (-1.55 + u * (1999.25 + u * (-51.38 + u * (-249.67 +
                    u * (-39.05 + u * (7.12 + u * (27.87 + u * (5.79 + u * 2.45)))))))))
            // True obliquity in degrees: the arcsecond polynomial over 3600, plus the nutation in
            // obliquity.
            epsilon = delEpsilon + epsilon0 / 3600.0
            // Aberration correction in degrees, which shrinks as r grows.
            val delTau = -20.4898 / (3600.0 * r)
            // Apparent longitude: the geocentric longitude plus nutation and aberration.
            lamda = theta + delPsi + delTau
            // Mean sidereal time in degrees, taken from the UT jd rather than from jde.
            val nu0 = limitDegrees(280.46061837 + 360.98564736629 * (jd - 2451545.0) + jc * jc * (0.000387933 - jc / 38710000.0))
            // Apparent sidereal time, which adds nutation in longitude projected by the true
            // obliquity.
            nu = nu0 + delPsi * cos(degToRad(epsilon))
            // alpha lies in [0, 360), and delta lies in [-90, 90] because it comes from asin.
            alpha = rightAscension(lamda, epsilon, beta)
            delta = declination(beta, epsilon, lamda)
        }
    }

    /**
     * Converts ecliptic coordinates to equatorial ones. atan2 keeps the quadrant that a plain atan
     * would lose, and limitDegrees maps the result to [0, 360).
     */
    internal fun rightAscension(lamda: Double, epsilon: Double, beta: Double): Double {
        val l = degToRad(lamda)
        val e = degToRad(epsilon)
        return limitDegrees(radToDeg(atan2(sin(l) * cos(e) - tan(degToRad(beta)) * sin(e), cos(l))))
    }

    internal fun declination(beta: Double, epsilon: Double, lamda: Double): Double {
        val b = degToRad(beta)
        val e = degToRad(epsilon)
        return radToDeg(asin(sin(b) * cos(e) + cos(b) * sin(e) * sin(degToRad(lamda))))
    }

    // ---------------------------------------------------------------- topocentric

    /** Topocentric place of a body with geocentric [alpha], [delta] and equatorial horizontal parallax [xi] (degrees). */
    internal class Topocentric(data: Data, nu: Double, alpha: Double, delta: Double, xi: Double, refract: Boolean) {
        val hPrime: Double
        val deltaPrime: Double
        val alphaPrime: Double
        val e0: Double
        val e: Double
        val azimuth: Double

        init {
            // Observer's local hour angle in [0, 360): sidereal time plus east longitude minus
            // right ascension.
            val h = limitDegrees(nu + data.longitude - alpha)
            val latRad = degToRad(data.latitude)
            val xiRad = degToRad(xi)
            val hRad = degToRad(h)
            val deltaRad = degToRad(delta)
            // x and y place the observer relative to the Earth's axis and the equator plane; the
            // elevation is added after dividing it by 6378140.
            val u = atan(0.99664719 * tan(latRad))
            val y = 0.99664719 * sin(u) + data.elevation * sin(latRad) / 6378140.0
            val x = cos(u) + data.elevation * cos(latRad) / 6378140.0
            // Parallax shift in right ascension. xi is about 0.00244° at r = 1, so delAlpha stays
            // a small fraction of a degree.
            val delAlphaRad = atan2(-x * sin(xiRad) * sin(hRad), cos(deltaRad) - x * sin(xiRad) * cos(hRad))
            deltaPrime = radToDeg(atan2((sin(deltaRad) - y * sin(xiRad)) * cos(delAlphaRad), cos(deltaRad) - x * sin(xiRad) * cos(hRad)))
            val delAlpha = radToDeg(delAlphaRad)
            alphaPrime = alpha + delAlpha
            // Topocentric hour angle; a positive delAlpha lowers it by the same amount.
            hPrime = h - delAlpha
            val dpRad = degToRad(deltaPrime)
            // True elevation before refraction, from the topocentric declination and hour angle.
            e0 = radToDeg(asin(sin(latRad) * sin(dpRad) + cos(latRad) * cos(dpRad) * cos(degToRad(hPrime))))
            // Refraction is added only when requested, and e0 stays available for callers that
            // need the geometric value.
            e = if (refract) e0 + refraction(data.pressure, data.temperature, data.atmosRefract, e0) else e0
            val hpRad = degToRad(hPrime)
            // atan2 gives an azimuth measured westward from south; adding 180 and limiting turns
            // it into east of north in [0, 360).
            azimuth = limitDegrees(radToDeg(atan2(sin(hpRad), cos(hpRad) * sin(latRad) - tan(dpRad) * cos(latRad))) + 180.0)
        }
    }

    /** Refraction in degrees added to a true elevation [e0]; none below the sun's rise/set altitude. */
    fun refraction(pressure: Double, temperature: Double, atmosRefract: Double, e0: Double): Double {
        // Below −(SUN_RADIUS + atmosRefract) the sun is under the rise/set line, so no refraction
        // is added; with atmosRefract 0.5667 this cut-off is −0.83337°.
        if (e0 < -1 * (SUN_RADIUS + atmosRefract)) return 0.0
        // The base bending is scaled by pressure/1010 and by 283/(273 + temperature), and both
        // factors are 1 at pressure 1010 and temperature 10. At e0 = 0 the tangent argument is
        // 10.3/5.11 ≈ 2.016°, so refraction comes to about 0.48°.
        return (pressure / 1010.0) * (283.0 / (273.0 + temperature)) * 1.02 / (60.0 * tan(degToRad(e0 + 10.3 / (e0 + 5.11))))
    }

    /**
     * Keeps the geocentric and topocentric parts together, so callers can read more than the two
     * values that calculate copies into Data.
     */
    internal class SunPosition(val geo: Geocentric, val top: Topocentric) {
        val e get() = top.e
        val azimuth get() = top.azimuth
    }

    internal fun position(data: Data): SunPosition {
        val geo = Geocentric(julianDay(data), data.deltaT)
        // Equatorial horizontal parallax in degrees, which shrinks as r grows: at r = 1 it is
        // 8.794/3600 ≈ 0.00244°.
        val xi = 8.794 / (3600.0 * geo.r)
        // Refraction is on for SPA_ZA, for SPA_ZA_RTS and for a null mode.
        return SunPosition(geo, Topocentric(data, geo.nu, geo.alpha, geo.delta, xi, data.mode != Mode.SPA_ZA_NO_REFRACTION))
    }

    // ---------------------------------------------------------------- rise, transit, set

    /**
     * Sun transit, sunrise and sunset of the request's local day in local hours, then the transit
     * altitude; the three times are [NO_EVENT] on a polar day or night.
     */
    internal fun riseTransitSet(data: Data): DoubleArray {
        // Four slots: transit, sunrise, sunset and transit altitude. On the early return all four
        // stay NO_EVENT.
        val result = doubleArrayOf(NO_EVENT, NO_EVENT, NO_EVENT, NO_EVENT)
        val local: IntArray
        val timezone: Double
        val dateTime = data.dateTime
        // An instant given as dateTime or jd picks its UTC calendar day and reports times in UTC;
        // only a request made of local fields uses its timezone.
        if (dateTime != null || data.jd > 0.0) {
            // Turns the Julian day into rounded epoch milliseconds, so that dateTimeOf can read
            // back the UTC date.
            val millis = dateTime?.timeInMillis ?: Math.round((data.jd - 2440587.5) * 86400000.0)
            val utc = dateTimeOf(millis)
            local = intArrayOf(utc.get(Calendar.YEAR), utc.get(Calendar.MONTH) + 1, utc.get(Calendar.DAY_OF_MONTH))
            timezone = 0.0
        } else {
            local = intArrayOf(data.year, data.month, data.day)
            timezone = data.timezone
        }
        // Altitude of the sun's centre at rise and set: with atmosRefract 0.5667 it is −0.83337°.
        val h0Prime = -1 * (SUN_RADIUS + data.atmosRefract)
        // Midnight UT of the chosen day.
        val jd0 = julianDay(local[0], local[1], local[2], 0, 0, 0.0, data.deltaUt1, 0.0)
        val nu = Geocentric(jd0, data.deltaT).nu
        val alpha = DoubleArray(3)
        val delta = DoubleArray(3)
        // Sun right ascension and declination for the day before, the day itself and the day
        // after, built with deltaT 0, for interpolation across the day.
        for (i in 0 until 3) {
            val g = Geocentric(jd0 + i - 1, 0.0)
            alpha[i] = g.alpha
            delta[i] = g.delta
        }
        // Approximate transit as a day fraction; it may lie outside 0..1 until it is limited
        // below.
        val mTransit = (alpha[1] - data.longitude - nu) / 360.0
        val latRad = degToRad(data.latitude)
        // Cosine of the rise/set hour angle. Beyond ±1 the sun stays above or below the horizon
        // all day, so every slot stays NO_EVENT.
        val argument = (sin(degToRad(h0Prime)) - sin(latRad) * sin(degToRad(delta[1]))) / (cos(latRad) * cos(degToRad(delta[1])))
        if (abs(argument) > 1) return result
        // Rise/set hour angle in [0, 180).
        val h0 = limitDegrees180(radToDeg(acos(argument)))
        // Transit, rise and set as day fractions: with mTransit 0.5 and h0 90 they are 0.5, 0.25
        // and 0.75.
        val m = doubleArrayOf(limitZeroToOne(mTransit), limitZeroToOne(mTransit - h0 / 360.0), limitZeroToOne(mTransit + h0 / 360.0))
        val hPrime = DoubleArray(3)
        val hRts = DoubleArray(3)
        val deltaPrime = DoubleArray(3)
        for (i in 0 until 3) {
            val nuI = nu + 360.985647 * m[i]
            // Interpolation point in ephemeris time, shifted by deltaT/86400 of a day.
            val n = m[i] + data.deltaT / 86400.0
            val alphaPrime = interpolate(alpha, n)
            deltaPrime[i] = interpolate(delta, n)
            // Local hour angle in [-180, 180], so its sign separates east of the meridian from
            // west.
            hPrime[i] = limitDegrees180pm(nuI + data.longitude - alphaPrime)
            val dp = degToRad(deltaPrime[i])
            // Sun altitude at each approximate event time.
            hRts[i] = radToDeg(asin(sin(latRad) * sin(dp) + cos(latRad) * cos(dp) * cos(degToRad(hPrime[i]))))
        }
        // Corrects the transit by the hour angle still left at the first estimate.
        result[0] = dayFractionToLocalHours(m[0] - hPrime[0] / 360.0, timezone)
        for (i in 1..2) {
            // One correction step toward altitude h0Prime: the altitude error divided by the
            // altitude's rate of change with hour angle.
            val fraction = m[i] + (hRts[i] - h0Prime) /
                    (360.0 * cos(degToRad(deltaPrime[i])) * cos(latRad) * sin(degToRad(hPrime[i])))
            result[i] = dayFractionToLocalHours(fraction, timezone)
        }
        // Slot 3 holds an altitude in degrees, not a time.
        result[3] = hRts[0]
        return result
    }

    /**
     * Fits a quadratic through three daily values and evaluates it at fraction n from the middle
     * value. A step of 2 or more between days, as when right ascension wraps past 360, is replaced
     * by its fractional part from limitZeroToOne.
     */
    private fun interpolate(values: DoubleArray, n: Double): Double {
        var a = values[1] - values[0]
        var b = values[2] - values[1]
        if (abs(a) >= 2.0) a = limitZeroToOne(a)
        if (abs(b) >= 2.0) b = limitZeroToOne(b)
        return values[1] + n * (a + b + (b - a) * n) / 2.0
    }

    /**
     * Adds the timezone as a day fraction and wraps to one day: fraction 0.9 with timezone 3 gives
     * 1.025, which wraps to 0.025, or 0.6 hours.
     */
    private fun dayFractionToLocalHours(fraction: Double, timezone: Double): Double = 24.0 * limitZeroToOne(fraction + timezone / 24.0)

    // ---------------------------------------------------------------- helpers

    internal fun limitDegrees(degrees: Double): Double {
        // Wraps to [0, 360): −30 gives d = −0.0833, floor −1, and 360 × 0.9167 = 330.
        val d = degrees / 360.0
        var limited = 360.0 * (d - floor(d))
        if (limited < 0) limited += 360.0
        return limited
    }

    /**
     * Wraps to [-180, 180]: 270 first stays 270 and then becomes 270 − 360 = −90.
     */
    private fun limitDegrees180pm(degrees: Double): Double {
        val d = degrees / 360.0
        var limited = 360.0 * (d - floor(d))
        if (limited < -180.0) limited += 360.0 else if (limited > 180.0) limited -= 360.0
        return limited
    }

    /**
     * Wraps to [0, 180): 200 gives 20.
     */
    private fun limitDegrees180(degrees: Double): Double {
        val d = degrees / 180.0
        var limited = 180.0 * (d - floor(d))
        if (limited < 0) limited += 180.0
        return limited
    }

    /**
     * Fractional part in [0, 1): −0.25 gives 0.75.
     */
    private fun limitZeroToOne(value: Double): Double {
        var limited = value - floor(value)
        if (limited < 0) limited += 1.0
        return limited
    }

    /**
     * Horner form of a·x³ + b·x² + c·x + d.
     */
    private fun poly(a: Double, b: Double, c: Double, d: Double, x: Double): Double = ((a * x + b) * x + c) * x + d

    /**
     * Each series i sums A·cos(B + C·jme) and is weighted by jme to the power i; the total is
     * scaled by 1e-8, giving radians for L and B and the distance for R.
     */
    private fun earthValues(terms: Array<Array<DoubleArray>>, jme: Double): Double {
        var sum = 0.0
        var power = 1.0
        for (series in terms) {
            var s = 0.0
            for (term in series) s += term[0] * cos(term[1] + term[2] * jme)
            sum += s * power
            power *= jme
        }
        return sum / 1.0e8
    }

    /**
     * Builds one (A, B, C) term.
     */
    private fun t(a: Double, b: Double, c: Double) = doubleArrayOf(a, b, c)

    // Earth periodic terms (A, B, C) of the SPA report, tables A4.2.
    private val L_TERMS: Array<Array<DoubleArray>> = arrayOf(
        arrayOf(
            t(175347046.0, 0.0, 0.0), t(3341656.0, 4.6692568, 6283.07585), t(34894.0, 4.6261, 12566.1517),
            t(3497.0, 2.7441, 5753.3849), t(3418.0, 2.8289, 3.5231), t(3136.0, 3.6277, 77713.7715),
            t(2676.0, 4.4181, 7860.4194), t(2343.0, 6.1352, 3930.2097), t(1324.0, 0.7425, 11506.7698),
            t(1273.0, 2.0371, 529.691), t(1199.0, 1.1096, 1577.3435), t(990.0, 5.233, 5884.927),
            t(902.0, 2.045, 26.298), t(857.0, 3.508, 398.149), t(780.0, 1.179, 5223.694),
            t(753.0, 2.533, 5507.553), t(505.0, 4.583, 18849.228), t(492.0, 4.205, 775.523),
            t(357.0, 2.92, 0.067), t(317.0, 5.849, 11790.629), t(284.0, 1.899, 796.298),
            t(271.0, 0.315, 10977.079), t(243.0, 0.345, 5486.778), t(206.0, 4.806, 2544.314),
            t(205.0, 1.869, 5573.143), t(202.0, 2.458, 6069.777), t(156.0, 0.833, 213.299),
            t(132.0, 3.411, 2942.463), t(126.0, 1.083, 20.775), t(115.0, 0.645, 0.98),
            t(103.0, 0.636, 4694.003), t(102.0, 0.976, 15720.839), t(102.0, 4.267, 7.114),
            t(99.0, 6.21, 2146.17), t(98.0, 0.68, 155.42), t(86.0, 5.98, 161000.69),
            t(85.0, 1.3, 6275.96), t(85.0, 3.67, 71430.7), t(80.0, 1.81, 17260.15),
            t(79.0, 3.04, 12036.46), t(75.0, 1.76, 5088.63), t(74.0, 3.5, 3154.69),
            t(74.0, 4.68, 801.82), t(70.0, 0.83, 9437.76), t(62.0, 3.98, 8827.39),
            t(61.0, 1.82, 7084.9), t(57.0, 2.78, 6286.6), t(56.0, 4.39, 14143.5),
            t(56.0, 3.47, 6279.55), t(52.0, 0.19, 12139.55), t(52.0, 1.33, 1748.02),
            t(51.0, 0.28, 5856.48), t(49.0, 0.49, 1194.45), t(41.0, 5.37, 8429.24),
            t(41.0, 2.4, 19651.05), t(39.0, 6.17, 10447.39), t(37.0, 6.04, 10213.29),
            t(37.0, 2.57, 1059.38), t(36.0, 1.71, 2352.87), t(36.0, 1.78, 6812.77),
            t(33.0, 0.59, 17789.85), t(30.0, 0.44, 83996.85), t(30.0, 2.74, 1349.87),
            t(25.0, 3.16, 4690.48)
        ),
        arrayOf(
            t(628331966747.0, 0.0, 0.0), t(206059.0, 2.678235, 6283.07585), t(4303.0, 2.6351, 12566.1517),
            t(425.0, 1.59, 3.523), t(119.0, 5.796, 26.298), t(109.0, 2.966, 1577.344),
            t(93.0, 2.59, 18849.23), t(72.0, 1.14, 529.69), t(68.0, 1.87, 398.15),
            t(67.0, 4.41, 5507.55), t(59.0, 2.89, 5223.69), t(56.0, 2.17, 155.42),
            t(45.0, 0.4, 796.3), t(36.0, 0.47, 775.52), t(29.0, 2.65, 7.11),
            t(21.0, 5.34, 0.98), t(19.0, 1.85, 5486.78), t(19.0, 4.97, 213.3),
            t(17.0, 2.99, 6275.96), t(16.0, 0.03, 2544.31), t(16.0, 1.43, 2146.17),
            t(15.0, 1.21, 10977.08), t(12.0, 2.83, 1748.02), t(12.0, 3.26, 5088.63),
            t(12.0, 5.27, 1194.45), t(12.0, 2.08, 4694.0), t(11.0, 0.77, 553.57),
            t(10.0, 1.3, 6286.6), t(10.0, 4.24, 1349.87), t(9.0, 2.7, 242.73),
            t(9.0, 5.64, 951.72), t(8.0, 5.3, 2352.87), t(6.0, 2.65, 9437.76),
            t(6.0, 4.67, 4690.48)
        ),
        arrayOf(
            t(52919.0, 0.0, 0.0), t(8720.0, 1.0721, 6283.0758), t(309.0, 0.867, 12566.152),
            t(27.0, 0.05, 3.52), t(16.0, 5.19, 26.3), t(16.0, 3.68, 155.42),
            t(10.0, 0.76, 18849.23), t(9.0, 2.06, 77713.77), t(7.0, 0.83, 775.52),
            t(5.0, 4.66, 1577.34), t(4.0, 1.03, 7.11), t(4.0, 3.44, 5573.14),
            t(3.0, 5.14, 796.3), t(3.0, 6.05, 5507.55), t(3.0, 1.19, 242.73),
            t(3.0, 6.12, 529.69), t(3.0, 0.31, 398.15), t(3.0, 2.28, 553.57),
            t(2.0, 4.38, 5223.69), t(2.0, 3.75, 0.98)
        ),
        arrayOf(
            t(289.0, 5.844, 6283.076), t(35.0, 0.0, 0.0), t(17.0, 5.49, 12566.15),
            t(3.0, 5.2, 155.42), t(1.0, 4.72, 3.52), t(1.0, 5.3, 18849.23), t(1.0, 5.97, 242.73)
        ),
        arrayOf(t(114.0, 3.142, 0.0), t(8.0, 4.13, 6283.08), t(1.0, 3.84, 12566.15)),
        arrayOf(t(1.0, 3.14, 0.0))
    )

    /**
     * Only two series, so the latitude has terms up to the first power of jme.
     */
    private val B_TERMS: Array<Array<DoubleArray>> = arrayOf(
        arrayOf(
            t(280.0, 3.199, 84334.662), t(102.0, 5.422, 5507.553), t(80.0, 3.88, 5223.69),
            t(44.0, 3.7, 2352.87), t(32.0, 4.0, 1577.34)
        ),
        arrayOf(t(9.0, 3.9, 5507.55), t(6.0, 1.73, 5223.69))
    )

    /**
     * The constant term 100013989 of the first series keeps r near 1.00014 after the 1e-8 scale.
     */
    private val R_TERMS: Array<Array<DoubleArray>> = arrayOf(
        arrayOf(
            t(100013989.0, 0.0, 0.0), t(1670700.0, 3.0984635, 6283.07585), t(13956.0, 3.05525, 12566.1517),
            t(3084.0, 5.1985, 77713.7715), t(1628.0, 1.1739, 5753.3849), t(1576.0, 2.8469, 7860.4194),
            t(925.0, 5.453, 11506.77), t(542.0, 4.564, 3930.21), t(472.0, 3.661, 5884.927),
            t(346.0, 0.964, 5507.553), t(329.0, 5.9, 5223.694), t(307.0, 0.299, 5573.143),
            t(243.0, 4.273, 11790.629), t(212.0, 5.847, 1577.344), t(186.0, 5.022, 10977.079),
            t(175.0, 3.012, 18849.228), t(110.0, 5.055, 5486.778), t(98.0, 0.89, 6069.78),
            t(86.0, 5.69, 15720.84), t(86.0, 1.27, 161000.69), t(65.0, 0.27, 17260.15),
            t(63.0, 0.92, 529.69), t(57.0, 2.01, 83996.85), t(56.0, 5.24, 71430.7),
            t(49.0, 3.25, 2544.31), t(47.0, 2.58, 775.52), t(45.0, 5.54, 9437.76),
            t(43.0, 6.01, 6275.96), t(39.0, 5.36, 4694.0), t(38.0, 2.39, 8827.39),
            t(37.0, 0.83, 19651.05), t(37.0, 4.9, 12139.55), t(36.0, 1.67, 12036.46),
            t(35.0, 1.84, 2942.46), t(33.0, 0.24, 7084.9), t(32.0, 0.18, 5088.63),
            t(32.0, 1.78, 398.15), t(28.0, 1.21, 6286.6), t(28.0, 1.9, 6279.55),
            t(26.0, 4.59, 10447.39)
        ),
        arrayOf(
            t(103019.0, 1.10749, 6283.07585), t(1721.0, 1.0644, 12566.1517), t(702.0, 3.142, 0.0),
            t(32.0, 1.02, 18849.23), t(31.0, 2.84, 5507.55), t(25.0, 1.32, 5223.69),
            t(18.0, 1.42, 1577.34), t(10.0, 5.91, 10977.08), t(9.0, 1.42, 6275.96),
            t(9.0, 0.27, 5486.78)
        ),
        arrayOf(
            t(4359.0, 5.7846, 6283.0758), t(124.0, 5.579, 12566.152), t(12.0, 3.14, 0.0),
            t(9.0, 3.63, 77713.77), t(6.0, 1.87, 5573.14), t(3.0, 5.47, 18849.23)
        ),
        arrayOf(t(145.0, 4.273, 6283.076), t(7.0, 3.92, 12566.15)),
        arrayOf(t(4.0, 2.56, 6283.08))
    )

    // Nutation: multipliers of X0..X4 and the coefficients (a, b, c, d) of table A4.3.
    private val Y_TERMS: Array<IntArray> = arrayOf(
        intArrayOf(0, 0, 0, 0, 1), intArrayOf(-2, 0, 0, 2, 2), intArrayOf(0, 0, 0, 2, 2), intArrayOf(0, 0, 0, 0, 2),
        intArrayOf(0, 1, 0, 0, 0), intArrayOf(0, 0, 1, 0, 0), intArrayOf(-2, 1, 0, 2, 2), intArrayOf(0, 0, 0, 2, 1),
        intArrayOf(0, 0, 1, 2, 2), intArrayOf(-2, -1, 0, 2, 2), intArrayOf(-2, 0, 1, 0, 0), intArrayOf(-2, 0, 0, 2, 1),
        intArrayOf(0, 0, -1, 2, 2), intArrayOf(2, 0, 0, 0, 0), intArrayOf(0, 0, 1, 0, 1), intArrayOf(2, 0, -1, 2, 2),
        intArrayOf(0, 0, -1, 0, 1), intArrayOf(0, 0, 1, 2, 1), intArrayOf(-2, 0, 2, 0, 0), intArrayOf(0, 0, -2, 2, 1),
        intArrayOf(2, 0, 0, 2, 2), intArrayOf(0, 0, 2, 2, 2), intArrayOf(0, 0, 2, 0, 0), intArrayOf(-2, 0, 1, 2, 2),
        intArrayOf(0, 0, 0, 2, 0), intArrayOf(-2, 0, 0, 2, 0), intArrayOf(0, 0, -1, 2, 1), intArrayOf(0, 2, 0, 0, 0),
        intArrayOf(2, 0, -1, 0, 1), intArrayOf(-2, 2, 0, 2, 2), intArrayOf(0, 1, 0, 0, 1), intArrayOf(-2, 0, 1, 0, 1),
        intArrayOf(0, -1, 0, 0, 1), intArrayOf(0, 0, 2, -2, 0), intArrayOf(2, 0, -1, 2, 1), intArrayOf(2, 0, 1, 2, 2),
        intArrayOf(0, 1, 0, 2, 2), intArrayOf(-2, 1, 1, 0, 0), intArrayOf(0, -1, 0, 2, 2), intArrayOf(2, 0, 0, 2, 1),
        intArrayOf(2, 0, 1, 0, 0), intArrayOf(-2, 0, 2, 2, 2), intArrayOf(-2, 0, 1, 2, 1), intArrayOf(2, 0, -2, 0, 1),
        intArrayOf(2, 0, 0, 0, 1), intArrayOf(0, -1, 1, 0, 0), intArrayOf(-2, -1, 0, 2, 1), intArrayOf(-2, 0, 0, 0, 1),
        intArrayOf(0, 0, 2, 2, 1), intArrayOf(-2, 0, 2, 0, 1), intArrayOf(-2, 1, 0, 2, 1), intArrayOf(0, 0, 1, -2, 0),
        intArrayOf(-1, 0, 1, 0, 0), intArrayOf(-2, 1, 0, 0, 0), intArrayOf(1, 0, 0, 0, 0), intArrayOf(0, 0, 1, 2, 0),
        intArrayOf(0, 0, -2, 2, 2), intArrayOf(-1, -1, 1, 0, 0), intArrayOf(0, 1, 1, 0, 0), intArrayOf(0, -1, 1, 2, 2),
        intArrayOf(2, -1, -1, 2, 2), intArrayOf(0, 0, 3, 2, 2), intArrayOf(2, -1, 0, 2, 2)
    )

    /**
     * Must have exactly as many rows as Y_TERMS, because the nutation loop runs over
     * Y_TERMS.indices and reads this array with the same index.
     */
    private val PE_TERMS: Array<DoubleArray> = arrayOf(
        doubleArrayOf(-171996.0, -174.2, 92025.0, 8.9), doubleArrayOf(-13187.0, -1.6, 5736.0, -3.1),
        doubleArrayOf(-2274.0, -0.2, 977.0, -0.5), doubleArrayOf(2062.0, 0.2, -895.0, 0.5),
        doubleArrayOf(1426.0, -3.4, 54.0, -0.1), doubleArrayOf(712.0, 0.1, -7.0, 0.0),
        doubleArrayOf(-517.0, 1.2, 224.0, -0.6), doubleArrayOf(-386.0, -0.4, 200.0, 0.0),
        doubleArrayOf(-301.0, 0.0, 129.0, -0.1), doubleArrayOf(217.0, -0.5, -95.0, 0.3),
        doubleArrayOf(-158.0, 0.0, 0.0, 0.0), doubleArrayOf(129.0, 0.1, -70.0, 0.0),
        doubleArrayOf(123.0, 0.0, -53.0, 0.0), doubleArrayOf(63.0, 0.0, 0.0, 0.0),
        doubleArrayOf(63.0, 0.1, -33.0, 0.0), doubleArrayOf(-59.0, 0.0, 26.0, 0.0),
        doubleArrayOf(-58.0, -0.1, 32.0, 0.0), doubleArrayOf(-51.0, 0.0, 27.0, 0.0),
        doubleArrayOf(48.0, 0.0, 0.0, 0.0), doubleArrayOf(46.0, 0.0, -24.0, 0.0),
        doubleArrayOf(-38.0, 0.0, 16.0, 0.0), doubleArrayOf(-31.0, 0.0, 13.0, 0.0),
        doubleArrayOf(29.0, 0.0, 0.0, 0.0), doubleArrayOf(29.0, 0.0, -12.0, 0.0),
        doubleArrayOf(26.0, 0.0, 0.0, 0.0), doubleArrayOf(-22.0, 0.0, 0.0, 0.0),
        doubleArrayOf(21.0, 0.0, -10.0, 0.0), doubleArrayOf(17.0, -0.1, 0.0, 0.0),
        doubleArrayOf(16.0, 0.0, -8.0, 0.0), doubleArrayOf(-16.0, 0.1, 7.0, 0.0),
        doubleArrayOf(-15.0, 0.0, 9.0, 0.0), doubleArrayOf(-13.0, 0.0, 7.0, 0.0),
        doubleArrayOf(-12.0, 0.0, 6.0, 0.0), doubleArrayOf(11.0, 0.0, 0.0, 0.0),
        doubleArrayOf(-10.0, 0.0, 5.0, 0.0), doubleArrayOf(-8.0, 0.0, 3.0, 0.0),
        doubleArrayOf(7.0, 0.0, -3.0, 0.0), doubleArrayOf(-7.0, 0.0, 0.0, 0.0),
        doubleArrayOf(-7.0, 0.0, 3.0, 0.0), doubleArrayOf(-7.0, 0.0, 3.0, 0.0),
        doubleArrayOf(6.0, 0.0, 0.0, 0.0), doubleArrayOf(6.0, 0.0, -3.0, 0.0),
        doubleArrayOf(6.0, 0.0, -3.0, 0.0), doubleArrayOf(-6.0, 0.0, 3.0, 0.0),
        doubleArrayOf(-6.0, 0.0, 3.0, 0.0), doubleArrayOf(5.0, 0.0, 0.0, 0.0),
        doubleArrayOf(-5.0, 0.0, 3.0, 0.0), doubleArrayOf(-5.0, 0.0, 3.0, 0.0),
        doubleArrayOf(-5.0, 0.0, 3.0, 0.0), doubleArrayOf(4.0, 0.0, 0.0, 0.0),
        doubleArrayOf(4.0, 0.0, 0.0, 0.0), doubleArrayOf(4.0, 0.0, 0.0, 0.0),
        doubleArrayOf(-4.0, 0.0, 0.0, 0.0), doubleArrayOf(-4.0, 0.0, 0.0, 0.0),
        doubleArrayOf(-4.0, 0.0, 0.0, 0.0), doubleArrayOf(3.0, 0.0, 0.0, 0.0),
        doubleArrayOf(-3.0, 0.0, 0.0, 0.0), doubleArrayOf(-3.0, 0.0, 0.0, 0.0),
        doubleArrayOf(-3.0, 0.0, 0.0, 0.0), doubleArrayOf(-3.0, 0.0, 0.0, 0.0),
        doubleArrayOf(-3.0, 0.0, 0.0, 0.0), doubleArrayOf(-3.0, 0.0, 0.0, 0.0),
        doubleArrayOf(-3.0, 0.0, 0.0, 0.0)
    )
}
