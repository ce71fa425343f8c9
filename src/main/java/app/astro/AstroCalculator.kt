/*
 * Computes where a body stands in the sky and when it crosses a chosen elevation, and runs the
 * day-by-day Sun/Moon finder search. A subclass supplies positions through calc or computeRiseSet.
 * primaryValue and secondaryValue read the azimuth and elevation from that result. riseSet samples
 * secondaryValue across one local day, and findEvents calls riseSet once per day, filters each
 * crossing and records it into rows and span stats. The companion object holds shared unit and
 * time conversions, orbital helpers and one lazily made SunCalc, and computeHorizontal turns right
 * ascension and declination into altitude and azimuth.
 */
package app.astro

import app.dof.CalendarDay2
import app.dof.JulianDate
import app.solar.AstroProvider
import app.solar.SolarCalculator
import geo.LatLng2
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.TimeZone
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

/**
 * Base of the position calculators (SunCalc, SolarAlgorithm, SampaEphemeris). A subclass answers
 * either calc or computeRiseSet, and either calcDate or computeEphemeris; the other of each pair
 * falls back to it. Which slots of the EphemerisResult hold the body's azimuth and elevation is
 * told by extractDeclinationOffset and extractDurationRate, and rise/set search builds on them.
 */
abstract class AstroCalculator {

    /**
     * The two methods call each other, so a subclass must override calc or computeRiseSet; with
     * neither, every call recurses until the stack overflows. offset and elevation are not passed
     * across the pair, so the other method always sees its default.
     */
    open fun calc(latitude: Double, longitude: Double, millis: Long, flags: Int, offset: Double = 0.0): EphemerisResult =
        computeRiseSet(latitude, longitude, millis, flags)

    open fun computeRiseSet(latitude: Double, longitude: Double, time: Long, flags: Int, elevation: Double = 0.0): EphemerisResult =
        calc(latitude, longitude, time, flags)

    /**
     * The same rule as calc applies: override calcDate or computeEphemeris. Arguments go by
     * position, so calcDate's timeZone arrives as computeEphemeris's elevation and siteTimeZone as
     * its timeZone, and the same mapping applies in the other direction.
     */
    open fun calcDate(
        latitude: Double, longitude: Double, year: Int, month: Int, day: Int, hour: Int, minute: Int, second: Int,
        timeZone: Double, siteTimeZone: Int, flags: Int
    ): EphemerisResult = computeEphemeris(latitude, longitude, year, month, day, hour, minute, second, timeZone, siteTimeZone, flags)

    open fun computeEphemeris(
        latitude: Double, longitude: Double, year: Int, month: Int, day: Int, hour: Int, minute: Int, second: Int,
        elevation: Double, timeZone: Int, flags: Int
    ): EphemerisResult = calcDate(latitude, longitude, year, month, day, hour, minute, second, elevation, timeZone, flags)

    /** The body's azimuth at the instant. */
    open fun primaryValue(latitude: Double, longitude: Double, millis: Long): Double =
        extractDeclinationOffset(calc(latitude, longitude, millis, EphemerisResult.getMaskBody()))

    /** The body's elevation at the instant. */
    open fun secondaryValue(latitude: Double, longitude: Double, millis: Long): Double =
        extractDurationRate(calc(latitude, longitude, millis, EphemerisResult.getMaskBody()))

    /**
     * These are aliases of secondaryValue and primaryValue, so overriding those changes these too.
     */
    open fun getAltitude(latitude: Double, longitude: Double, time: Long): Double = secondaryValue(latitude, longitude, time)

    open fun getAzimuth(latitude: Double, longitude: Double, time: Long): Double = primaryValue(latitude, longitude, time)

    /**
     * By default the azimuth is read from the result's maxAltitude slot and the elevation from its
     * setTime slot. A subclass whose calc fills other slots must override both, or primaryValue,
     * secondaryValue, riseSet and findEvents read the wrong numbers.
     */
    open fun extractDeclinationOffset(tab: EphemerisResult): Double = tab.maxAltitude

    open fun extractDurationRate(tab: EphemerisResult): Double = tab.setTime

    /**
     * Rising or setting of the body through the elevation [offset] on the local [day], as a
     * fraction of a day after local midnight. -2.0 when the body stays below that elevation all
     * day, -1.0 when it stays above it or crosses it only the other way. The day is sampled every
     * ten minutes and the crossing bisected to a second.
     */
    fun riseSet(latitude: Double, longitude: Double, day: CalendarDay2, rise: Boolean, offset: Double): Double {
        // The search spans dayLength hours from midnight, so a 23- or 25-hour clock-change day is
        // sampled in full.
        val start = day.midnight
        val end = start + day.dayLength * 3_600_000L
        var t0 = start
        // Elevations are taken relative to offset, so every test below is a sign test against
        // zero.
        var e0 = secondaryValue(latitude, longitude, t0) - offset
        // wasAbove records whether any sample is at or above offset; it only decides between the
        // -2.0 and -1.0 answers.
        var wasAbove = e0 >= 0.0
        while (t0 < end) {
            // This is a ten-minute step, clipped to the day's end. A rise and a set that both fall
            // within one step show no sign change and are not found.
            val t1 = min(t0 + 600_000L, end)
            val e1 = secondaryValue(latitude, longitude, t1) - offset
            if (e1 >= 0.0) wasAbove = true
            // The first crossing in the requested direction ends the search. A rise needs a change
            // from below to at-or-above, and a set needs the reverse.
            if ((rise && e0 < 0.0 && e1 >= 0.0) || (!rise && e0 >= 0.0 && e1 < 0.0)) {
                var a = t0
                var b = t1
                var ea = e0
                // Bisection keeps a on the side of e0 and b on the other side, halving until they
                // are at most 1000 ms apart. Ten halvings take 600000 ms down to about 586 ms.
                while (b - a > 1000L) {
                    val m = (a + b) / 2
                    val em = secondaryValue(latitude, longitude, m) - offset
                    if ((em >= 0.0) == (ea >= 0.0)) {
                        a = m
                        ea = em
                    } else {
                        b = m
                    }
                }
                // The result is a fraction of a 24-hour day after midnight: a rise at 06:30 gives
                // 23400000 / 86400000 = 0.2708. On a 25-hour day a late event can exceed 1.0.
                return ((a + b) / 2 - start) / 86_400_000.0
            }
            t0 = t1
            e0 = e1
        }
        // This is reached only when no crossing in the requested direction was found all day.
        return if (!wasAbove) -2.0 else -1.0
    }

    /** Elevation and azimuth [degrees] of right ascension [distance] (hours) and declination [azimuth] for a west-positive longitude. */
    fun computePosition(distance: Double, azimuth: Double, latitude: Double, longitude: Double, millis: Long): DoubleArray =
        computeHorizontal(JulianDate.localSiderealHours(longitude, millis), millis, distance, azimuth, latFactor(latitude), trigFactor(latitude), 255)

    /** As computePosition, for a local date and time [zoneMinutes] minutes behind UTC. */
    fun computeDate(
        distance: Double, azimuth: Double, latitude: Double, longitude: Double,
        year: Int, month: Int, day: Int, hour: Int, minute: Int, second: Int, zoneMinutes: Int
    ): DoubleArray {
        // Calendar months are 0-based, hence month - 1, and clear() zeroes the milliseconds.
        // Adding zoneMinutes turns local time into UTC: 300 (UTC-5) makes 12:00 local into 17:00
        // UTC.
        val utc = GregorianCalendar(TimeZone.getTimeZone("UTC"))
        utc.clear()
        utc.set(year, month - 1, day, hour, minute, second)
        utc.add(Calendar.MINUTE, zoneMinutes)
        return computePosition(distance, azimuth, latitude, longitude, utc.timeInMillis)
    }

    /**
     * Elevation and azimuth (east of north) from local sidereal time [siderealHours], right
     * ascension [distance] in hours, declination [azimuth] and the sine and cosine of the latitude.
     */
    fun computeHorizontal(
        siderealHours: Double, millis: Long, distance: Double, azimuth: Double,
        latFactor: Double, trigFactor: Double, flags: Int
    ): DoubleArray {
        // The hour angle is local sidereal time minus right ascension, in hours times 15 for
        // degrees: LST 10 h and RA 8 h give 30°, west of the meridian.
        val hourAngle = toRadians((siderealHours - distance) * 15.0)
        val dec = toRadians(azimuth)
        val sinAlt = latFactor * sin(dec) + trigFactor * cos(dec) * cos(hourAngle)
        // sinAlt is clamped because rounding can push it just past ±1, where asin returns NaN.
        val alt = toDegrees(asin(sinAlt.coerceIn(-1.0, 1.0)))
        // atan2 of the east and north components gives the azimuth from north through east in
        // (-180, 180]; JulianDate.normalizeDegrees then maps it into its range.
        val az = toDegrees(atan2(-cos(dec) * sin(hourAngle), trigFactor * sin(dec) - latFactor * cos(dec) * cos(hourAngle)))
        return doubleArrayOf(alt, JulianDate.normalizeDegrees(az))
    }

    /** One sample of a sky scan: time, the scanned values and the body's azimuth and altitude. */
    class ScanPoint(
        var time: Long,
        val latitudeDeg: Double,
        val rate: Double,
        val lowerBound: Double,
        val upperBound: Double,
        val azimuth: Double,
        val altitude: Double
    ) {
        /**
         * This starts false for every point; the constructor never sets it.
         */
        var visible: Boolean = false
    }

    /** Keys of the azimuth span in the stats of a finder search. */
    object AzimuthRange {
        const val minKey = "minAzimuth"
        const val maxKey = "maxAzimuth"
    }

    /** Keys of the altitude span in the stats of a finder search. */
    object AltitudeRange {
        const val minKey = "minAltitude"
        const val maxKey = "maxAltitude"
    }

    /**
     * Sun altitude bands of the result filters: daylight, golden hour, blue hour, civil, nautical
     * and astronomical twilight, night.
     */
    object calculator {
        /**
         * Bands 0, 1, 2, 4, 5 and 6 include their lower bound and exclude their upper one, so they
         * tile all altitudes: 6.0 is daylight, -4.0 is golden hour and -18.0 is astronomical
         * twilight.
         */
        fun matchesBand0(altitude: Double): Boolean = altitude >= 6.0
        fun matchesBand1(altitude: Double): Boolean = altitude >= -4.0 && altitude < 6.0
        fun matchesBand2(altitude: Double): Boolean = altitude >= -6.0 && altitude < -4.0
        /**
         * Civil twilight runs from -6 up to the rise/set altitude of -0.833, so it overlaps blue
         * hour and the low part of golden hour. An altitude of -5, for example, matches bands 2
         * and 3.
         */
        fun matchesBand3(altitude: Double): Boolean = altitude >= -6.0 && altitude < AltitudeThresholds.Horizon.value()
        fun matchesBand4(altitude: Double): Boolean = altitude >= -12.0 && altitude < -6.0
        fun matchesBand5(altitude: Double): Boolean = altitude >= -18.0 && altitude < -12.0
        fun matchesBand6(altitude: Double): Boolean = altitude < -18.0
    }

    companion object {
        /**
         * The SunCalc is made on the first sunCalc() call and then shared by every caller; by lazy
         * synchronises that first creation.
         */
        private val sharedSunCalc: SunCalc by lazy { SunCalc() }

        /** Calculator for bodies given by right ascension and declination (stars, Milky Way). */
        fun sunCalc(): SunCalc = sharedSunCalc

        /**
         * Step of the day-by-day scans in milliseconds: one sidereal day, after which the stars (the
         * Milky Way's centre) stand where they stood.
         */
        fun timeStep(): Long = 86_164_091L

        /** Step in degrees between points placed around a great circle. */
        fun angleStep(): Int = 10

        fun toRadians(degrees: Double): Double = Math.toRadians(degrees)

        fun toDegrees(radians: Double): Double = Math.toDegrees(radians)

        fun julianDay(year: Int, month: Int, day: Int): Double = JulianDate.julianDay(year, month, day)

        /**
         * This gives Julian centuries since JD 2451545.0, and toJulianDay is its inverse: JD
         * 2488070.0 gives 1.0.
         */
        fun julianCentury(jd: Double): Double = (jd - 2451545.0) / 36525.0

        fun toJulianDay(t: Double): Double = t * 36525.0 + 2451545.0

        /** Eccentricity of the Earth's orbit at [t] Julian centuries from J2000. */
        fun eccentricity(t: Double): Double = 0.016708634 - t * (0.000042037 + 0.0000001267 * t)

        /**
         * These return the sine and cosine of the latitude, the latFactor and trigFactor that
         * computeHorizontal expects.
         */
        fun latFactor(latitude: Double): Double = sin(toRadians(latitude))

        fun trigFactor(latitude: Double): Double = cos(toRadians(latitude))

        /** -cos of the Moon's elongation: -1 at new moon, 1 at full moon. */
        fun phaseOf(phase: Double): Double = -cos(toRadians(phase))

        /**
         * Radii of the Earth's umbra and penumbra at the Moon's distance (Meeus, chapter 54, with
         * the usual 1/50 enlargement for the atmosphere), from the Sun's semi-diameter (radians)
         * and the Moon's distance (km); the radii in radians.
         */
        fun refraction(sunRadius: Double, moonDistance: Double): DoubleArray {
            // This is the Sun's parallax of 8.794 arcseconds in radians. The Moon's parallax is
            // asin of 6378.14 km over its distance, about 0.95° at 384400 km.
            val sunParallax = toRadians(8.794 / 3600.0)
            val moonParallax = asin(6378.14 / moonDistance)
            return doubleArrayOf(
                1.02 * (0.998340 * moonParallax - sunRadius + sunParallax),
                1.02 * (0.998340 * moonParallax + sunRadius + sunParallax)
            )
        }

        /** How much larger (positive) or smaller the Moon's disc looks at [distance] km than at its mean distance of 384400 km. */
        fun getAngleOffset(distance: Double): Double {
            // The result is the ratio of apparent areas minus one: at 356500 km, (384400 /
            // 356500)² - 1 ≈ 0.163, so the disc looks 16% larger; at the mean distance it is 0.
            val ratio = 384400.0 / distance
            return ratio * ratio - 1.0
        }

        /**
         * Position angle, east of the vertical, of the Sun at [sunAltitude]/[sunAzimuth] as seen
         * from a body at [altitude]/[azimuth], all in degrees.
         */
        fun positionAngle(sunAltitude: Double, sunAzimuth: Double, altitude: Double, azimuth: Double): Double {
            // The result is in degrees from -180 to 180 and is positive when the Sun's azimuth is
            // up to 180° greater than the body's.
            val dAz = toRadians(sunAzimuth - azimuth)
            val sunAlt = toRadians(sunAltitude)
            val alt = toRadians(altitude)
            return toDegrees(atan2(cos(sunAlt) * sin(dAz), cos(alt) * sin(sunAlt) - sin(alt) * cos(sunAlt) * cos(dAz)))
        }
    }

    /**
     * Sun/Moon finder search over the local days [startDay] to [endDay]: each day the body's
     * rising ([rise]) or setting through the elevation [elevation] in degrees. With an [azimuth]
     * chosen (not -1.0) only events within [span] degrees of it are kept, and with [criteria] only
     * those at the Moon phase it names. [callback] gets the day count so far, after
     * [progressOffset] days of an earlier search, and [progressTotal]. Each row holds the time,
     * the body's azimuth and altitude, the Sun's altitude and the Moon's phase; the stats hold the
     * spans of the azimuth and of the body's altitude over the rows. [elevationRange] is not used
     * by this horizon-crossing search.
     */
    @Suppress("UNUSED_PARAMETER")
    fun findEvents(
        latitude: Double, longitude: Double, startDay: CalendarDay2, endDay: CalendarDay2, rise: Boolean,
        elevation: Double, elevationRange: Double, azimuth: Double, span: Double, criteria: SolverCriteria?,
        progressTotal: Int, progressOffset: Int, callback: (Int, Int) -> Unit
    ): ResultKeys.SearchResult {
        val rows = ArrayList<Map<String, Any?>>()
        val stats = HashMap<String, Any?>()
        // A copy is used so that incrementDay never moves the caller's startDay.
        val day = startDay.copy()
        // Half a day of slack, as the two days' midnights may differ by a clock change.
        val lastMidnight = endDay.midnight + 43_200_000L
        // This counts every day searched, with or without an event, for the progress callback.
        var count = 0
        while (day.midnight < lastMidnight) {
            // A negative result (-1.0 or -2.0) means there was no crossing that day, so nothing is
            // recorded.
            val fraction = riseSet(latitude, longitude, day, rise, elevation)
            if (fraction >= 0.0) {
                // The fraction is turned back into an instant with the same 86400000 ms divisor
                // that riseSet used.
                val time = day.midnight + Math.round(fraction * 86_400_000.0)
                val az = primaryValue(latitude, longitude, time)
                // The direction of this position is what criteria tests and what the row stores
                // under directionKey().
                val position = SolarCalculator.getSunPosition(LatLng2(latitude, longitude), time)
                // This is the angular gap folded to 0..180 either way round: az 350 and azimuth 10
                // give ((340 % 360) + 540) % 360 - 180 = -20, so 20. The +540 keeps Kotlin's
                // signed % result positive.
                val delta = Math.abs(((az - azimuth) % 360.0 + 540.0) % 360.0 - 180.0)
                // An azimuth exactly equal to -1.0 means no direction filter, and a null criteria
                // keeps every phase.
                if ((azimuth == -1.0 || delta <= span) && (criteria == null || criteria.accepts(position.direction))) {
                    val alt = secondaryValue(latitude, longitude, time)
                    // The altitudeKey value comes from AstroProvider's calculator, not this one,
                    // while this calculator's own altitude goes under setTimeKey().
                    rows.add(hashMapOf(
                        ResultKeys.timeKey to time,
                        ResultKeys.azimuthKey to az,
                        ResultKeys.altitudeKey to AstroProvider.calculator().secondaryValue(latitude, longitude, time),
                        ResultKeys.setTimeKey() to alt,
                        ResultKeys.directionKey() to position.direction
                    ))
                    // Before the first kept row the keys are absent, so the cast gives null and
                    // the value itself is used. With no rows the stats stay empty.
                    stats[AzimuthRange.minKey] = min(az, stats[AzimuthRange.minKey] as Double? ?: az)
                    stats[AzimuthRange.maxKey] = max(az, stats[AzimuthRange.maxKey] as Double? ?: az)
                    stats[AltitudeRange.minKey] = min(alt, stats[AltitudeRange.minKey] as Double? ?: alt)
                    stats[AltitudeRange.maxKey] = max(alt, stats[AltitudeRange.maxKey] as Double? ?: alt)
                }
            }
            // The callback runs once per day searched, whether or not an event was kept.
            count++
            callback(progressOffset + count, progressTotal)
            day.incrementDay()
        }
        return ResultKeys.SearchResult(rows, stats)
    }

    /** Keeps a finder event when the Moon then shows [phase]'s share of its disc, waxing or waning. */
    open class SolverCriteria(val phase: DirectionSolver?) {
        /**
         * Phases are matched by their min/max band, so WaxingCrescent and WaningCrescent accept
         * each other, as do the gibbous and the quarter pairs. A null moonPhase is never accepted,
         * and a null phase matches nothing.
         */
        open fun accepts(moonPhase: DirectionSolver?): Boolean = moonPhase != null && moonPhase.min == phase?.min && moonPhase.max == phase?.max
    }

    /** Keeps a finder event when the Moon then is exactly at [phase]. */
    class ValueCriteria(phase: DirectionSolver) : SolverCriteria(phase) {
        /**
         * This is an exact enum match, so WaxingCrescent does not accept WaningCrescent here.
         */
        override fun accepts(moonPhase: DirectionSolver?): Boolean = moonPhase == phase
    }
}
