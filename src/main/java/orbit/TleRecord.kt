package orbit

import app.dof.TimeUtils
import geo.AngleUtils
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.pow

/**
 * Parses and stores the contents of a TLE element set.
 * Defensive parsing with detailed error messages.
 */

open class TleRecord(tle: Array<String>, skipFirst: Boolean = false) {

    var catalogNumber: Int = 0
        private set
    var name: String? = null
        private set
    private var epochYear: Int = 0
    var epochDay: Double = 0.0
        private set
    var inclination: Double = 0.0
        private set   // degrees
    private var raan: Double = 0.0   // degrees
    var eccentricityDecimal: Double = 0.0
        private set  // unitless (TLE stores as * 1e7)
    private var argumentOfPerigee: Double = 0.0    // degrees
    private var meanAnomaly: Double = 0.0     // degrees
    var meanMotion: Double = 0.0
        private set        // rev/day (NORAD convention)
    private var meanMotionDot: Double = 0.0    // rev/day²/2 — NORAD B-term convention
    private var meanMotionDdot: Double = 0.0  // rev/day³/6 — NORAD C-term convention
    var bstar: Double = 0.0
        private set              // ballistic coefficient, per earth radius
    private var revolutionNumber: Int = 0
    private var elementSetNumber: Int = 0
    var epochMillis: Long? = null
        private set
    var epochYearDay: Double = 0.0
        private set
    var ageOverride: Double? = null

    // ── Fields derived from the parsed elements ──────
    private var meanMotionDotScaled: Double = 0.0  // rad/min² after computeDerived()
    var isLongPeriod: Boolean = false
        private set
    var inclinationRad: Double = 0.0
        private set
    var raanRad: Double = 0.0
        private set
    var eccentricity: Double = 0.0
        private set  // same as eccentricityDecimal
    var argumentOfPerigeeRad: Double = 0.0
        private set
    var meanAnomalyRad: Double = 0.0
        private set
    var meanMotionRadPerMin: Double = 0.0
        private set   // rad/min (n_0 for SGP4) after computeDerived()

    init {
        // With skipFirst, the caller's array is changed in place. This runs before the size check,
        // so an empty array throws here.
        val inputTle = tle.also { if (skipFirst) it[0] = it[0].substring(2) }

        // Exactly one name line and two data lines.
        if (inputTle.size != 3) throw IllegalArgumentException("TLE had ${inputTle.size} elements")

        inputTle.forEachIndexed { i, line -> validateLine(i, line) }

        // Zero-based substrings; 2..7 is TLE columns 3–7.
        catalogNumber = inputTle[1].substring(2, 7).trim { it <= ' ' }.toInt()
        // Drops the "0 " prefix used by three-line element sets.
        name = inputTle[0].removePrefix("0 ").trim { it <= ' ' }
        elementSetNumber = inputTle[1].substring(64, 68).trim { it <= ' ' }.toInt()
        epochYear = inputTle[1].substring(18, 20).trim { it <= ' ' }.toInt()
        epochDay = inputTle[1].substring(20, 32).toDouble()
        inclination = inputTle[2].substring(8, 16).toDouble()
        raan = inputTle[2].substring(17, 25).toDouble()
        // The field has an implied leading decimal point, so "0001234" becomes 0.0001234.
        eccentricityDecimal = inputTle[2].substring(26, 33).toDouble() * 1.0e-7
        argumentOfPerigee = inputTle[2].substring(34, 42).toDouble()
        meanAnomaly = inputTle[2].substring(43, 51).toDouble()
        meanMotion = inputTle[2].substring(52, 63).toDouble()
        // First derivative of mean motion (cols 34-43)
        meanMotionDot = inputTle[1].substring(33, 43).toDouble()
        // C-term: TLE alphanumeric exponent format (cols 45-52)
        meanMotionDdot = inputTle[1].substring(44, 50).toDouble() * 1.0e-5 /
                         10.0.pow(inputTle[1].substring(51, 52).toDouble())
        // B*: TLE alphanumeric exponent format (cols 54-61)
        bstar = inputTle[1].substring(53, 59).toDouble() * 1.0e-5 /
                10.0.pow(inputTle[1].substring(60, 61).toDouble())
        revolutionNumber = inputTle[2].substring(63, 68).trim { it <= ' ' }.toInt()

        // Packs year and day as yy*1000 + day. A year field of 5 with day 10.5 gives 5010.5.
        epochYearDay = epochYear * 1000.0 + epochDay
        // These hold rev/day and rev/day² only until computeDerived scales them in place.
        meanMotionDotScaled = meanMotionDot
        inclinationRad = AngleUtils.toRadians(inclination)
        raanRad = AngleUtils.toRadians(raan)
        eccentricity = eccentricityDecimal
        argumentOfPerigeeRad = AngleUtils.toRadians(argumentOfPerigee)
        meanAnomalyRad = AngleUtils.toRadians(meanAnomaly)
        meanMotionRadPerMin = meanMotion

        // Precompute derived fields.
        computeDerived()
    }

    private fun describeLine(lineIndex: Int, message: String): String = "TLE line[$lineIndex] $message"

    private fun validateLine(lineIndex: Int, line: String?) {
        if (line == null) throw IllegalArgumentException(describeLine(lineIndex, "was null"))
        if (line.isEmpty()) throw IllegalArgumentException(describeLine(lineIndex, "was zero length"))
        if (60 >= line.length && lineIndex >= 1) {
            throw IllegalArgumentException(describeLine(lineIndex, line + " too short"))
        }
    }

    /**
     * Returns a human-readable name for this satellite.
     */
    override fun toString(): String = name!!

    /**
     * Catalog-number and name checks for well-known satellites.
     */
    companion object TleClassifier {

        fun isIss(tle: TleRecord): Boolean =
            tle.catalogNumber == 25544

        fun isHubble(tle: TleRecord): Boolean =
            tle.catalogNumber == 20580

        /**
         * Matches "STARLINK…" names, names that start with "G" and contain " STACK", or catalog
         * group two.
         */
        fun isStarlink(tle: TleRecord): Boolean =
            (tle.name?.startsWith("STARLINK", ignoreCase = true) == true) ||
            (tle.name?.startsWith("G") == true && tle.name!!.contains(" STACK")) ||
            isCatalogGroupTwo(tle)

        fun isCatalogGroupOne(tle: TleRecord): Boolean =
            tle.catalogNumber in setOf(48274, 53239, 54216)

        fun isCatalogGroupTwo(tle: TleRecord): Boolean =
            tle.catalogNumber in setOf(72000, 72001)

        /**
         * Exclusive bounds, unlike the inclusive 0.9..1.1 in classifyOrbit, so exactly 0.9 or 1.1
         * is not geosynchronous here.
         */
        fun isGeosynchronous(tle: TleRecord): Boolean =
            tle.meanMotion > 0.9 && tle.meanMotion < 1.1
    }

    /** Converts mean motion to rad/min and its first derivative to rad/min²,
     *  flags orbits with a period of 225 minutes or more, and computes the
     *  epoch in milliseconds. */
    fun computeDerived() {
        // rev/day → rad/min (2π / 1440)
        meanMotionRadPerMin *= 0.004363323129985824
        // For 15.5 rev/day, n0 ≈ 0.06763 rad/min.
        val n0 = meanMotionRadPerMin
        // rev/day² → rad/min² (2π / 1440²)
        meanMotionDotScaled *= 3.0300855069346e-06
        // First semi-major axis estimate from n0. For n0 ≈ 0.06763, a1 ≈ 1.0654.
        val a1 = (0.0743669161 / n0).pow(2.0 / 3.0)
        val cosI = cos(inclinationRad)
        val ecc = eccentricity
        // k1 vanishes where cos²i = 1/3 (about 54.7°), so no correction applies there.
        val k1 = (cosI * cosI * 3.0 - 1.0) * 0.00081196185 / (1.0 - ecc * ecc).pow(1.5)
        val delta = k1 / (a1 * a1)
        // Series correction of a1 by powers of delta.
        val a0 = a1 * (1.0 - delta * ((1.654320987654321 * delta + 1.0) * delta + 0.3333333333333333))
        // Orbital period in days from the recovered mean motion; 0.15625 d = 225 min
        isLongPeriod = 2.0 * PI / (meanMotionRadPerMin / (k1 / (a0 * a0) + 1.0)) / 1440.0 >= 0.15625
        // Uses the two-digit year and day kept from parsing.
        epochMillis = toEpochMillis(epochYear, epochDay)
    }

    fun toEpochMillis(year2: Int, day: Double): Long {
        // Two-digit years pivot at 57: 56 becomes 2056 and 57 becomes 1957.
        val y = if (year2 < 57) 2000 + year2 else 1900 + year2
        // Whole day of year. The fraction becomes the time of day.
        val dayInt = kotlin.math.floor(day).toInt()
        val frac = day - dayInt
        // Each part is truncated and sub-second time is dropped. A fraction of 0.5001 gives 12 h,
        // 0 min, 8 s (43208.64 s mod 60).
        val hh = (frac * 24).toInt()
        val mm = ((frac * 24 - hh) * 60).toInt()
        val ss = ((frac * 24 * 3600) % 60).toInt()
        return TimeUtils.toEpochMillis(y, dayInt, hh, mm, ss, 0.0, 0)
    }
}
