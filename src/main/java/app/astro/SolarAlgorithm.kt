/*
 * Computes solar quantities from polynomial series in Julian centuries: obliquity, anomaly,
 * longitude, declination and equation of time feed hour-angle based rise and set times in minutes,
 * which the fraction methods turn into fractions of a day. Rise and set are each found in two
 * passes: a first estimate at the day's Julian century gives a time, and declination and equation
 * of time are then recomputed at that time for the final value. The hour-angle sentinels -1.0 and
 * -2.0 pass through every caller unchanged. Positions for the ephemeris interface come from Spa,
 * filled either with fixed atmosphere values or with DefaultSettings values.
 */
package app.astro

import app.dof.CalendarDay2
import settings.DefaultSettings
import com.solriza.ephemeris.shared.sampa.SampaJNI
import com.solriza.ephemeris.shared.sampa.Spa
import kotlin.math.acos
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.tan

class SolarAlgorithm : AstroCalculator() {

    /**
     * Limits latitude to ±89.8 degrees so that tan(latitude) in hourAngle stays finite; for
     * example 90.0 becomes 89.8 and -95.0 becomes -89.8.
     */
    private fun clampLatitude(value: Double): Double {
        if (value > 89.8)
            return 89.8
        else if (value < -89.8)
            return -89.8
        else
            return value
    }

    private fun negate(value: Double): Double {
        return value * -1
    }

    fun solarNoon(latitude: Double, longitude: Double, day: CalendarDay2): Double {
        clampLatitude(latitude)
        // The longitude's sign is flipped, and each degree of it then shifts noon by 4 minutes,
        // since 1440 minutes / 360 degrees = 4.
        val westLongitude = negate(longitude)
        val tnoon = equationOfTime(julianCentury(toJulianDay(julianCentury(julianDay(day.year, day.month, day.day))) + 0.5 + westLongitude / 360.0))
        // 720 minutes is midday; for example westLongitude 15 and an equation of time of 3 give
        // 720 + 60 - 3 = 777 minutes.
        val localNoon = 720 + 4 * westLongitude - tnoon // in minutes
        // Dividing by 1440 expresses the total in minutes as a fraction of a day.
        return (localNoon + 60 * day.hour + day.minute * 60) / 1440
    }

    fun riseHourAngle(latitude: Double, declination: Double): Double {
        val angle = hourAngle(latitude, declination, 0.833)
        return angle
    }

    fun setHourAngle(latitude: Double, declination: Double): Double {
        val angle = hourAngle(latitude, declination, 0.833)
        // Sentinels are returned before negation so that -2.0 and -1.0 are not turned into 2.0 and
        // 1.0.
        if (angle == -2.0)
            return angle
        if (angle == -1.0)
            return angle

        // Negating puts the set after noon: in the time formula, lon - toDegrees(-ha) adds the
        // angle to 720 instead of subtracting it.
        return -angle
    }

    // Returns -2.0 if the body stays below the given altitude all day, -1.0 if it stays above it
    private fun hourAngle(latitude: Double, declination: Double, altitude: Double): Double {
        val rDeclination = toRadians(declination)
        val rLatitude = toRadians(latitude)
        // Cosine of the hour angle at which the body reaches zenith distance 90+altitude degrees;
        // values at or beyond ±1 have no acos, and the sentinels below cover them.
        var value = cos(toRadians(90+altitude)) / (cos(rLatitude)*cos(rDeclination)) - tan(rLatitude)*tan(rDeclination)
        if (value >= 1.0)
            return -2.0
        else if (value <= -1.0)
            return -1.0

        // acos gives radians in (0, π); callers convert the result with toDegrees.
        return acos(value)
    }

    fun obliquity(t: Double): Double {
        // Mean obliquity in degrees: 23° 26' 21.448'' less a cubic in t in arcseconds, with the
        // nested /60 steps converting seconds to minutes to degrees; at t = 0 it is 23 + (26 +
        // 21.448/60)/60 ≈ 23.4393.
        return (23.0 + (26.0 + (21.448 - t * (46.815 + t * (0.00059 - 0.001813 * t))) / 60.0) / 60.0)
    }

    fun apparentObliquity(t: Double): Double {
        val epsilon = obliquity(t)
        // Adds a 0.00256-degree periodic term whose argument, 125.04 - 1934.136 t, is the same one
        // used in apparentLongitude.
        return epsilon + 0.00256 * cos(toRadians(125.04 - 1934.136 * t))
    }

    fun apparentLongitude(t: Double): Double {
        return trueLongitude(t) - 0.00569 - 0.00478 * sin(toRadians(125.04 - 1934.136 * t))
    }

    fun declination(t: Double): Double {
        val epsilon = apparentObliquity(t)
        val lambda = apparentLongitude(t)
        // Uses sin δ = sin ε · sin λ: both angles are converted to radians and the result is
        // converted back to degrees.
        return toDegrees(asin(sin(toRadians(epsilon)) * sin(toRadians(lambda))))
    }

    fun equationOfTime(t: Double): Double {
        val epsilon = apparentObliquity(t)
        val lambda = meanLongitude(t)
        val evccentricity = eccentricity(t)
        val manomaly = meanAnomaly(t)

        // y is tan²(ε/2); the next line squares it in place.
        var y = tan(toRadians(epsilon) / 2.0)
        y *= y
        val sin2lamda = sin(2.0 * toRadians(lambda))
        val sinManomaly = sin(toRadians(manomaly))

        val cos2lambda = cos(2.0 * toRadians(lambda))
        val sin4lambda = sin(4.0 * toRadians(lambda))
        val sin2manomaly = sin(2.0 * toRadians(manomaly))

        // Equation of time in radians, built from series terms in y, eccentricity, mean longitude
        // and mean anomaly.
        val equation = y * sin2lamda - 2.0 * evccentricity * sinManomaly + 4.0 * evccentricity * y * sinManomaly * cos2lambda - 0.5 * y * y * sin4lambda - 1.25 * evccentricity * evccentricity * sin2manomaly
        // Degrees times 4 gives minutes of time, because the Earth turns one degree in 4 minutes.
        return toDegrees(equation) * 4.0
    }

    fun equationOfCenter(t: Double): Double {
        val m = toRadians(meanAnomaly(t))

        // Sums the first, second and third harmonics of the mean anomaly, giving degrees that
        // trueLongitude adds to the mean longitude.
        return sin(m) * (1.914602 - t * (0.004817 + 0.000014 * t)) + sin(m + m) * (0.019993 - 0.000101 * t) + sin(m + m + m) * 0.000289
    }

    fun meanAnomaly(t: Double): Double {
        return 357.52911 + t * (35999.05029 - 0.0001537 * t)
    }

    fun meanLongitude(t: Double): Double {
        // Normalised into [0, 360] by whole turns; for example 730.5 loses two turns and becomes
        // 10.5. Exactly 360.0 is returned unchanged.
        var l0 = 280.46646 + t * (36000.76983 + 0.0003032 * t)
        while (true) {
            if (l0 > 360.0)
                l0 -= 360.0
            else if (l0 < 0.0)
                l0 += 360.0
            else
                return l0
        }
    }

    fun trueLongitude(t: Double): Double {
        return meanLongitude(t) + equationOfCenter(t)
    }

    fun twilightTime(latitude: Double, longitude: Double, day: CalendarDay2, offset: Double): Double {
        return riseSet(latitude, longitude, day, false, -offset)
    }

    fun riseFraction(latitude: Double, longitude: Double, day: CalendarDay2): Double {
        val wLongitude = negate(longitude)
        val clamped_latitude = clampLatitude(latitude)
        // Rise time in minutes from the start of the day; -1.0 and -2.0 are returned unchanged
        // rather than scaled.
        val riseTimeOfDay = riseTimeOfDay(julianDay(day.year, day.month, day.day), clamped_latitude, wLongitude)
        if (riseTimeOfDay == -1.0)
            return riseTimeOfDay
        if (riseTimeOfDay == -2.0)
            return riseTimeOfDay

        return (riseTimeOfDay + 60 * day.hour + day.minute * 60) / 1440
    }

    fun setFraction(latitude: Double, longitude: Double, day: CalendarDay2): Double {
        val wLongitude = negate(longitude)
        val clamped_latitude = clampLatitude(latitude)
        val value = setTimeOfDay(julianDay(day.year, day.month, day.day), clamped_latitude, wLongitude)

        if (value == -1.0)
            return value
        if (value == -2.0)
            return value

        return (value + 60 * day.hour + day.minute * 60) / 1440
    }

    /**
     * The first pass estimates the rise at the day's Julian century. The second pass recomputes
     * equation of time and declination at that century plus the estimated fraction of a day, then
     * applies the same formula again.
     */
    fun riseTimeOfDay(jd: Double, lat: Double, lon: Double): Double {
        val jc = julianCentury(jd)
        var equationOfTime = equationOfTime(jc)
        var ha = riseHourAngle(lat, declination(jc))
        if (ha == -1.0)
            return ha
        if (ha == -2.0)
            return ha

        // For example lon 0, ha 90 degrees and an equation of time of 0 give 720 - 360 = 360
        // minutes, a rise at 06:00.
        var riseApprox = (720.0 + 4.0 * (lon - toDegrees(ha)) - equationOfTime)

        var tRise = riseApprox / 1440.0
        // toJulianDay turns the century back into a day number so that the estimate, as a fraction
        // of 1440, can be added before converting again.
        var jcRise = julianCentury(toJulianDay(jc) + tRise)
        equationOfTime = equationOfTime(jcRise)

        ha = riseHourAngle(lat, declination(jcRise))
        if (ha == -1.0)
            return ha
        if (ha == -2.0)
            return ha

        return 720.0 + 4.0 * (lon - toDegrees(ha)) - equationOfTime
    }

    /**
     * Mirrors riseTimeOfDay but uses setHourAngle, whose negated angle gives a time after noon:
     * lon 0, ha -90 degrees and an equation of time of 0 give 720 + 360 = 1080 minutes.
     */
    fun setTimeOfDay(jd: Double, lat: Double, lon: Double): Double {
        val jc = julianCentury(jd)
        var equationOfTime = equationOfTime(jc)
        var ha = setHourAngle(lat, declination(jc))
        if (ha == -1.0)
            return ha
        if (ha == -2.0)
            return ha

        var setApprox = 720.0 + 4.0 * (lon - toDegrees(ha)) - equationOfTime
        var tSet = setApprox / 1440.0
        var jcSet = julianCentury(toJulianDay(jc)+tSet)
        equationOfTime = equationOfTime(jcSet)

        ha = setHourAngle(lat, declination(jcSet))
        if (ha == -1.0)
            return ha
        if (ha == -2.0)
            return ha

        return 720.0 + 4.0 * (lon - toDegrees(ha)) - equationOfTime
    }

    /**
     * Native engine used by calc and calcDate; calcTab uses the static Spa.calculate instead.
     */
    private val engine = SampaJNI()

    /**
     * Fills Spa.Data with fixed site and atmosphere values rather than DefaultSettings. After
     * Spa.calculate, it reads azimuth, altitude, start time and rise time back from the same input
     * object.
     */
    fun calcTab(latitude: Double, longitude: Double, planet: Long, flags: Int): EphemerisResult {
        val input = Spa.Data()
        input.dateTime = Spa.dateTimeOf(planet)
        input.latitude = latitude
        input.longitude = longitude
        input.deltaUt1 = 0.0
        input.elevation = 0.0
        input.deltaT = 67.0
        input.pressure = 820.0
        input.temperature = 11.0
        input.slope = 30.0
        input.azmRotation = -10.0
        input.atmosRefract = 0.5667
        // The refraction bit of flags selects SPA_ZA_RTS over SPA_ZA.
        input.mode = if ((EphemerisResult.getMaskRefraction() and flags) != 0) Spa.Mode.SPA_ZA_RTS else Spa.Mode.SPA_ZA
        Spa.calculate(input)
        val result = EphemerisResult(input.azimuth, input.altitude)
        result.startTime = input.startTime
        result.riseTime = input.riseTime
        return result
    }

    override fun calc(latitude: Double, longitude: Double, planet: Long, flags: Int, timezone: Double): EphemerisResult {
        val input = Spa.Data()
        input.dateTime = Spa.dateTimeOf(planet)
        input.latitude = latitude
        input.longitude = longitude
        // Here the timezone argument goes into deltaUt1, whereas calcDate sets deltaUt1 to 0 and
        // places tz plus siteTZ in timezone.
        input.deltaUt1 = timezone

        val flag = (flags and EphemerisResult.getMaskRefraction()) != 0

        input.elevation = DefaultSettings.elevation()
        input.deltaT = DefaultSettings.deltaT()
        input.pressure = DefaultSettings.pressure()
        input.temperature = DefaultSettings.temperature()
        input.slope = DefaultSettings.slope()
        input.azmRotation = DefaultSettings.azimRotation()
        input.atmosRefract = DefaultSettings.atmosRefraction()
        input.mode = if (flag) Spa.Mode.SPA_ZA_RTS else Spa.Mode.SPA_ZA

        // Engine output is used only when it has exactly four values; with the refraction bit all
        // four reach EphemerisResult, otherwise only the first two.
        var position = engine.calculate(input)
        if (position.size == 4) {
            val result: EphemerisResult
            if (flag)
                result = EphemerisResult(position[0], position[1], position[2], position[3])
            else
                result = EphemerisResult(position[0], position[1])

            return result
        } else {
            // Output of any other length yields a zeroed two-value result.
            return EphemerisResult(0.0, 0.0)
        }
    }

    override fun calcDate(latitude: Double, longitude: Double, year: Int, month: Int, day: Int, hour: Int, minute: Int, second: Int, tz: Double, siteTZ: Int, flags: Int): EphemerisResult {
        val input = Spa.Data()
        input.year = year
        input.month = month
        input.day = day
        input.hour = hour
        input.minute = minute
        input.second = second
        // Combined offset; for example tz 1.0 and siteTZ 2 give 3.0.
        input.timezone = tz + siteTZ
        input.latitude = latitude
        input.longitude = longitude
        input.deltaUt1 = 0.0

        val flag = (flags and EphemerisResult.getMaskRefraction()) != 0

        input.elevation = DefaultSettings.elevation()
        input.deltaT = DefaultSettings.deltaT()
        input.pressure = DefaultSettings.pressure()
        input.temperature = DefaultSettings.temperature()
        input.slope = DefaultSettings.slope()
        input.azmRotation = DefaultSettings.azimRotation()
        input.atmosRefract = DefaultSettings.atmosRefraction()
        input.mode = if (flag) Spa.Mode.SPA_ZA_RTS else Spa.Mode.SPA_ZA

        var position = engine.calculate(input)
        if (position.size == 4) {
            val result: EphemerisResult
            if (flag)
                result = EphemerisResult(position[0], position[1], position[2], position[3])
            else
                result = EphemerisResult(position[0], position[1])

            return result
        } else {
            return EphemerisResult(0.0, 0.0)
        }
    }

    override fun primaryValue(latitude: Double, longitude: Double, planet: Long): Double {
        // Runs a full calc with every mask bit set and keeps declinationOffset; secondaryValue
        // does the same and keeps durationRate.
        return calc(latitude, longitude, planet, EphemerisResult.getMaskAll()).declinationOffset
    }

    override fun secondaryValue(latitude: Double, longitude: Double, planet: Long): Double {
        return calc(latitude, longitude, planet, EphemerisResult.getMaskAll()).durationRate
    }

    override fun extractDeclinationOffset(tab: EphemerisResult): Double {
        return tab.declinationOffset
    }

    override fun extractDurationRate(tab: EphemerisResult): Double {
        return tab.durationRate
    }

}
