/*
 * Computes Sun and Moon results through one reused SampaJNI instance. Each call builds a fresh
 * SampaData config from the location, the time and DefaultSettings, chooses an SPA mode from the
 * flag bits, runs calculate and spreads the returned array over an EphemerisResult. computeRiseSet
 * and computeEphemeris share the same index mapping, so any change to one must be mirrored in the
 * other. getAltitude, getAzimuth and getMoonInfo read computeRiseSet results using fixed masks.
 */
package app.astro

import app.dof.CalendarDay2
import geo.AngleUtils
import com.solriza.ephemeris.shared.sampa.SampaJNI
import com.solriza.ephemeris.shared.sampa.model.MpaData
import com.solriza.ephemeris.shared.sampa.model.SampaData
import com.solriza.ephemeris.shared.sampa.model.SampaFunction
import com.solriza.ephemeris.shared.sampa.Spa.Data as SpaData
import com.solriza.ephemeris.shared.sampa.Spa.Mode as SpaFunction
import com.solriza.ephemeris.shared.sampa.JulianDay as SpaUtils
import settings.DefaultSettings

class SampaEphemeris : AstroCalculator() {

    private val sampa: SampaJNI = SampaJNI()

    fun getRiseTime(latitude: Double, longitude: Double, day: CalendarDay2): Double {
        return riseSet(latitude, longitude, day, true, 0.0)
    }

    fun getSetTime(latitude: Double, longitude: Double, day: CalendarDay2): Double {
        return riseSet(latitude, longitude, day, false, 0.0)
    }

    override fun computeRiseSet(latitude: Double, longitude: Double, time: Long, flags: Int, elevation: Double): EphemerisResult {
        val config = SampaData()
        config.spa = SpaData()
        config.mpa = MpaData()
        // The instant enters only as a Julian day computed from time; the calendar fields are not
        // set here.
        config.spa!!.jd = SpaUtils.julianDay(time)
        config.spa!!.latitude = latitude
        config.spa!!.longitude = longitude
        config.spa!!.elevation = elevation

        // Every call copies these corrections from DefaultSettings, so a change there reaches all
        // later results.
        val settings = DefaultSettings
        config.spa!!.deltaUt1 = settings.deltaUt1
        config.spa!!.deltaT = settings.deltaT
        config.spa!!.pressure = settings.pressure
        config.spa!!.temperature = settings.temperature
        config.spa!!.slope = settings.slope
        config.spa!!.azmRotation = settings.azmRotation
        config.spa!!.atmosRefract = settings.atmosRefract

        // Infix and binds tighter than !=, so this reads (flags and 64) != 0. Through the getters,
        // bit 512 sets isTransit and bit 1024 sets isShortest.
        val isRecord = flags and EphemerisResult.getMaskRefraction() != 0
        val hasSpeed = flags and EphemerisResult.getMaskSpeed() != 0
        val isTransit = flags and EphemerisResult.getMaskAltitude() != 0
        val isShortest = flags and EphemerisResult.getMaskHorizon() != 0

        // Bit 1024 takes precedence over bit 64: with both set, the mode is SPA_ZA_NO_REFRACTION,
        // yet isRecord still picks the seven-argument layout below.
        config.spa!!.mode =
            if (isShortest) SpaFunction.SPA_ZA_NO_REFRACTION
            else if (isRecord) SpaFunction.SPA_ZA_RTS
            else SpaFunction.SPA_ZA
        config.function = SampaFunction.SAMPA_NO_IRR

        val resultArr = sampa.calculate(config)
        // A result of length 0 or 1 yields the all-zero result. Anything longer is read up to
        // index 15, so it must hold at least 16 values.
        if (resultArr.size <= 1) return EphemerisResult(0.0, 0.0)

        // Index 7 reaches minAltitude only when bit 32 is set; otherwise that field is 0.0.
        val azimuth = if (flags and EphemerisResult.getMaskCorrection() != 0) resultArr[7] else 0.0
        // Both layouts put indices 0 to 3 into azimuthRise, declinationOffset, setTime and
        // maxAltitude. Bit 64 additionally puts indices 8 and 9 into extraAzimuth and
        // extraAltitude.
        val result = if (isRecord) {
            EphemerisResult(resultArr[0], resultArr[1], resultArr[8], resultArr[9], resultArr[2], resultArr[3], azimuth)
        } else {
            EphemerisResult(resultArr[0], resultArr[1], resultArr[2], resultArr[3], azimuth)
        }

        // These six fields are filled whatever the flags. getMoonInfo reads index 15 as the
        // illuminated fraction, and index 14, through minAltitudeValue, as the elongation.
        result.eventTime = resultArr[4]
        result.elevationStart = resultArr[5]
        result.transitAzimuth = resultArr[12]
        result.peakAltitude = resultArr[13]
        result.visibleHours = resultArr[14]
        result.angularRadius = resultArr[15]

        // Bit 512 passes index 4, converted from degrees to radians, and index 6 to refraction.
        // Indices 10 and 11 then overwrite startTime and riseTime.
        if (isTransit) {
            val refraction = AstroCalculator.refraction(AngleUtils.toRadians(resultArr[4]), resultArr[6])
            result.refractionOffset = refraction[0]
            result.azimuthOffset = refraction[1]
            result.startTime = resultArr[10]
            result.riseTime = resultArr[11]
        }

        // Index 6 is also the second refraction argument. With bit 256 it lands in duration, which
        // getMoonInfo reads as the distance.
        if (hasSpeed) {
            result.duration = resultArr[6]
        }

        return result
    }

    /**
     * With only the body mask, the five-argument constructor is used, so setTime is raw index 2,
     * the Moon's elevation.
     */
    override fun getAltitude(latitude: Double, longitude: Double, time: Long): Double {
        return computeRiseSet(latitude, longitude, time, EphemerisResult.getMaskBody()).setTime
    }

    override fun getAzimuth(latitude: Double, longitude: Double, time: Long): Double {
        // Under the same mapping, maxAltitude holds raw index 3, the Moon's azimuth.
        return computeRiseSet(latitude, longitude, time, EphemerisResult.getMaskBody()).maxAltitude
    }

    /**
     * Uses the same flag handling and index mapping as computeRiseSet, but takes the instant from
     * calendar fields instead of a Julian day.
     */
    override fun computeEphemeris(
        latitude: Double, longitude: Double,
        year: Int, month: Int, day: Int,
        hour: Int, minute: Int, second: Int,
        elevation: Double,
        timeZone: Int,
        flags: Int
    ): EphemerisResult {
        val config = SampaData()
        config.spa = SpaData()
        config.mpa = MpaData()
        config.spa!!.year = year
        config.spa!!.month = month
        config.spa!!.day = day
        config.spa!!.hour = hour
        config.spa!!.minute = minute
        config.spa!!.second = second
        config.spa!!.timezone = elevation + timeZone
        config.spa!!.latitude = latitude
        config.spa!!.longitude = longitude
        config.spa!!.elevation = 0.0

        val settings = DefaultSettings
        config.spa!!.deltaUt1 = settings.deltaUt1
        config.spa!!.deltaT = settings.deltaT
        config.spa!!.pressure = settings.pressure
        config.spa!!.temperature = settings.temperature
        config.spa!!.slope = settings.slope
        config.spa!!.azmRotation = settings.azmRotation
        config.spa!!.atmosRefract = settings.atmosRefract

        // Performs the same bit test as in computeRiseSet; the parentheses change nothing.
        val isRecord = (flags and EphemerisResult.getMaskRefraction()) != 0
        val hasSpeed = flags and EphemerisResult.getMaskSpeed() != 0
        val isTransit = flags and EphemerisResult.getMaskAltitude() != 0
        val isShortest = flags and EphemerisResult.getMaskHorizon() != 0

        config.spa!!.mode =
            if (isShortest) SpaFunction.SPA_ZA_NO_REFRACTION
            else if (isRecord) SpaFunction.SPA_ZA_RTS
            else SpaFunction.SPA_ZA
        config.function = SampaFunction.SAMPA_NO_IRR

        val resultArr = sampa.calculate(config)
        if (resultArr.size <= 1) return EphemerisResult(0.0, 0.0)

        val azimuth = if (flags and EphemerisResult.getMaskCorrection() != 0) resultArr[7] else 0.0
        val result = if (isRecord) {
            EphemerisResult(resultArr[0], resultArr[1], resultArr[8], resultArr[9], resultArr[2], resultArr[3], azimuth)
        } else {
            EphemerisResult(resultArr[0], resultArr[1], resultArr[2], resultArr[3], azimuth)
        }

        result.eventTime = resultArr[4]
        result.elevationStart = resultArr[5]
        result.transitAzimuth = resultArr[12]
        result.peakAltitude = resultArr[13]
        result.visibleHours = resultArr[14]
        result.angularRadius = resultArr[15]

        if (isTransit) {
            val refraction = AstroCalculator.refraction(AngleUtils.toRadians(resultArr[4]), resultArr[6])
            result.refractionOffset = refraction[0]
            result.azimuthOffset = refraction[1]
            result.startTime = resultArr[10]
            result.riseTime = resultArr[11]
        }

        if (hasSpeed) {
            result.duration = resultArr[6]
        }

        return result
    }

    companion object util {
        /**
         * Math.rint rounds to the nearest whole number, ties to even, before the division by 10
         * leaves one decimal. E.g. a phaseOf value of 0.5 gives 1.5 × 100 / 2 × 10 = 750, which
         * becomes 75.0.
         */
        fun roundPhase(phase: Double): Double {
            return Math.rint((AstroCalculator.phaseOf(phase) + 1.0) * 100.0 / 2.0 * 10.0) / 10.0
        }

        /**
         * Phases 0 to 4 each compare up against a DirectionSolver bound, with 2.5 added to min for
         * phases 0 and 2. Any other phase returns false.
         */
        fun isPhaseVisible(up: Double, phase: Int): Boolean {
            return when (phase) {
                0 -> up <= DirectionSolver.New.min + 2.5
                1 -> up <= DirectionSolver.WaxingCrescent.max
                2 -> up <= DirectionSolver.FirstQuarter.min + 2.5
                3 -> up <= DirectionSolver.WaxingGibbous.max
                4 -> up <= DirectionSolver.Full.min
                else -> false
            }
        }

        /** Days since new moon for the Moon's elongation [phase] in degrees (synodic month 29.530589 days). */
        fun moonAge(phase: Double): Double = (((phase % 360.0) + 360.0) % 360.0) / 360.0 * 29.530589

        /**
         * The bands run downward and each test is strict, so a value exactly on a boundary falls
         * into the darker level. E.g. -0.014 gives 2, 0.3 gives 0 and -0.3 gives 5.
         */
        fun getDarknessLevel(horizon: Double): Int {
            return if (horizon > 0.216) 0
            else if (horizon > -0.014) 1
            else if (horizon > -0.16) 2
            else if (horizon > -0.232) 3
            else if (horizon > -0.293) 4
            else 5
        }

        /**
         * k is 0 when eccentricity or true anomaly is 0. With k = 0 and set − rise = 21.8371, the
         * result is (21.8371 − 11.8371) / 10 = 1.0.
         */
        fun getTimeCorrection(rise: Double, set: Double, eccentricity: Double, trueAnomaly: Double): Double {
            val k = eccentricity * (1.0 - Math.cos(AngleUtils.toRadians(trueAnomaly)))
            return (set - rise - (11.8371 - 6.3226 * k + 0.7319 * k * k - 0.1018 * k * k * k)) / 10.0
        }
    }

    /**
     * The Moon's phase angle and distance (km) at the instant, those of them [flags] asks for
     * (MoonInfo.FLAG_ILLUMINATION, MoonInfo.FLAG_DISTANCE); the phase angle from the illuminated
     * fraction, beyond 180° while the Moon wanes.
     */
    fun getMoonInfo(latitude: Double, longitude: Double, millis: Long, flags: Int): solar.MoonInfo {
        // The mask 128 | 256 = 384 lacks bit 64, so the five-argument layout is used, and lacks
        // bit 1024, so the mode is SPA_ZA. Bit 256 puts index 6 into duration.
        val r = computeRiseSet(latitude, longitude, millis, EphemerisResult.getMaskBody() or EphemerisResult.getMaskSpeed())
        var illumination = Double.NaN
        if (flags and solar.MoonInfo.FLAG_ILLUMINATION != 0) {
            // The clamp keeps acos from returning NaN when rounding pushes the argument past ±1. A
            // fraction of 0.5 gives 90°, 1.0 gives 0° and 0.0 gives 180°.
            val angle = Math.toDegrees(Math.acos((2.0 * r.angularRadius - 1.0).coerceIn(-1.0, 1.0)))
            // Beyond 180° of elongation the angle is mirrored; e.g. fraction 0.5 at elongation 270
            // gives 270°. Values not requested in flags stay NaN.
            illumination = if (r.minAltitudeValue < 180.0) angle else 360.0 - angle
        }
        val distance = if (flags and solar.MoonInfo.FLAG_DISTANCE != 0) r.duration else Double.NaN
        return solar.MoonInfo(illumination, distance)
    }
}
