package orbit

import android.content.Context

/**
 * Orbit classification, brightness and size estimates, and TLE age
 * assessment using class-specific age limits.
 */

object OrbitAnalyzer {

    // ── Physical constants ──────────────────────────────────────────

    private const val MU = 398600.4418        // km³/s², Earth's gravitational parameter
    private const val R_EARTH = 6378.137       // km, Earth's equatorial radius
    private const val BSTAR_HIGH = 0.001       // B* above this = elevated drag
    private const val BSTAR_MODERATE = 0.0001  // B* above this = mild drag adjustment

    // ── Pure math ───────────────────────────────────────────────────

    /** Converts mean motion (rev/day) to semi-major axis (km). */
    fun semiMajorAxis(meanMotionRevPerDay: Double): Double {
        // Mean motion in rad/s. For 15.5 rev/day, n ≈ 0.0011272 rad/s and a ≈ 6796 km (about 418
        // km altitude). A mean motion of 0 gives an infinite axis.
        val n = meanMotionRevPerDay * 2.0 * Math.PI / 86400.0
        return kotlin.math.cbrt(MU / (n * n))
    }

    // ── Orbit classification ────────────────────────────────────────

    enum class OrbitType { LEO, MEO, GEO, HEO }

    /** Returns the orbit family from observable TLE elements. */
    fun classifyOrbit(meanMotion: Double, eccentricity: Double, inclinationDeg: Double): OrbitType = when {
        // Order matters. GEO is tested first, then HEO, so an eccentric orbit at about 2 rev/day
        // is HEO, not MEO. Mean motions outside these ranges, including near-1 rev/day orbits at
        // 20° or more, end as LEO.
        meanMotion in 0.9..1.1 && inclinationDeg < 20.0 -> OrbitType.GEO
        eccentricity > 0.25 -> OrbitType.HEO
        meanMotion in 1.5..3.5 -> OrbitType.MEO
        meanMotion > 11.0 -> OrbitType.LEO
        else -> OrbitType.LEO  // fallback for low-n non-elliptical
    }

    // ── Estimated apparent magnitude ───────────────────────────────

    /** Returns a rough apparent magnitude from catalog-number and name heuristics,
     *  or positive infinity when nothing is known. */
    fun estimateMagnitude(tle: TleRecord): Double {
        // A missing name gives infinity before any catalog check, even for catalog-matched
        // satellites.
        val name = tle.name ?: return Double.POSITIVE_INFINITY
        return when {
            // Starlink is tested first, and it also covers catalog group two.
            TleRecord.isStarlink(tle) -> 5.0
            TleRecord.isIss(tle) -> -1.8
            TleRecord.isCatalogGroupOne(tle) -> -0.0
            TleRecord.isHubble(tle) -> 2.2
            tle.catalogNumber == 59588 -> 2.0
            tle.catalogNumber == 53807 -> 3.5
            tle.catalogNumber == 60235 -> 4.0
            tle.catalogNumber == 27386 -> 3.7
            // Name-prefix rules come after all catalog rules, so a catalog match wins.
            name.startsWith("IRIDIUM", ignoreCase = true) -> 0.0
            name.startsWith("NOAA", ignoreCase = true) -> 5.0
            // Unknown satellites
            else -> Double.POSITIVE_INFINITY
        }
    }

    // ── Decay risk ──────────────────────────────────────────────────

    enum class DecayState { FUTURE_DATED, FRESH, MILDLY_AGED, SIGNIFICANTLY_AGED }

    /**
     * Quick orbit type without full decay assessment.
     */
    fun orbitTypeOf(tle: TleRecord): OrbitType {
        return classifyOrbit(tle.meanMotion, tle.eccentricityDecimal, tle.inclination)
    }

    /** Returns an approximate visual size for the satellite, or 0.0 if unknown. */
    fun estimateSize(satellite: Satellite?): Double {
        // A null satellite gives 0.0.
        satellite ?: return 0.0
        val tle = satellite.tle
        return when {
            TleRecord.isIss(tle) -> 131.0
            TleRecord.isCatalogGroupOne(tle) -> 55.0
            TleRecord.isHubble(tle) -> 13.2
            tle.catalogNumber == 6073 -> 13.2
            TleRecord.isStarlink(tle) -> {
                val name = tle.name!!
                when {
                    // The specific generation prefixes must come before the bare "G" test.
                    // "STARLINK" has no G, so plain "STARLINK-<number>" names reach the numeric
                    // branch.
                    name.contains("G1-")           -> 2.8
                    name.contains("G2-") || name.contains("G3-") ||
                    name.contains("G4-") || name.contains("G5-") -> 2.8
                    name.contains("G")             -> 4.1
                    name.contains("STARLINK-") -> {
                        // Takes everything after the first hyphen. STARLINK-1500 gives 2.8 and
                        // STARLINK-3500 gives 4.1. A suffix that is not a plain integer throws
                        // NumberFormatException.
                        val n = name.substringAfter("-").toInt()
                        if (n <= 3000) 2.8 else 4.1
                    }
                    else -> 0.0
                }
            }
            else -> 0.0
        }
    }

    /**
     * Assesses TLE age against class-specific limits.
     * Returns the age state and the age in days, or nulls when the epoch is unknown.
     */
    fun assessDecay(tle: TleRecord, simMillis: Long): Pair<DecayState?, Double?> {
        // An unknown epoch gives (null, null) and skips all classification.
        val epochMs = tle.epochMillis ?: return Pair(null, null)
        val mm = tle.meanMotion
        val ecc = tle.eccentricityDecimal
        val inc = tle.inclination
        val bstar = tle.bstar

        val a = semiMajorAxis(mm)
        // Altitudes above the equatorial radius. With a = 7000 and e = 0.01, perigee ≈ 552 km and
        // apogee ≈ 692 km. Their mean always equals a − R_EARTH.
        val perigee = a * (1.0 - ecc) - R_EARTH
        val apogee = a * (1.0 + ecc) - R_EARTH
        val meanAlt = (perigee + apogee) / 2.0

        // Fractional days. This is negative when the epoch is later than the simulation time.
        val ageDays = (simMillis - epochMs) / 86_400_000.0

        val state = when (orbitTypeOf(tle)) {
            OrbitType.GEO -> classifyGeoAge(ageDays, inc)
            OrbitType.HEO -> classifyHeoAge(perigee, ageDays)
            OrbitType.MEO -> classifyMeoAge(ageDays)
            OrbitType.LEO -> classifyLeoAge(meanAlt, ageDays, bstar)
        }

        return Pair(state, ageDays)
    }

    fun classifyLeoAge(meanAlt: Double, ageDays: Double, bstar: Double): DecayState {
        // BSTAR adjustment: high drag = faster degradation
        val bstarFactor = when {
            // abs() means a negative B* of the same size raises the factor too.
            kotlin.math.abs(bstar) > BSTAR_HIGH -> 1.5
            kotlin.math.abs(bstar) > BSTAR_MODERATE -> 1.2
            else -> 1.0
        }

        // Age limits in days by mean altitude
        val (minFresh, minSignificant) = when {
            meanAlt < 300.0 -> Pair(1.0, 3.0)
            meanAlt < 500.0 -> Pair(3.0, 7.0)
            meanAlt < 800.0 -> Pair(7.0, 14.0)
            else -> Pair(14.0, 30.0)
        }

        // The 1.3 shortens limits even at factor 1.0. At 400 km with B* = 0.0005 (factor 1.2),
        // fresh ends at 3/1.56 ≈ 1.92 d and significant starts at 7/1.56 ≈ 4.49 d.
        val effMinFresh = minFresh / (bstarFactor * 1.3)  // 1.3x margin
        val effMinSignificant = minSignificant / (bstarFactor * 1.3)

        return when {
            // Tested first so a negative age never counts as fresh.
            ageDays < 0.0 -> DecayState.FUTURE_DATED
            ageDays < effMinFresh -> DecayState.FRESH
            ageDays < effMinSignificant -> DecayState.MILDLY_AGED
            else -> DecayState.SIGNIFICANTLY_AGED
        }
    }

    fun classifyGeoAge(ageDays: Double, inclination: Double): DecayState {
        // Inclination under 0.5°: fresh under 30 d, mildly aged under 60 d.
        // Otherwise: fresh under 60 d, mildly aged under 120 d.
        val (minFresh, minSignificant) = if (inclination < 0.5) {
            Pair(30.0, 60.0)
        } else {
            Pair(60.0, 120.0)
        }
        return when {
            ageDays < 0.0 -> DecayState.FUTURE_DATED
            ageDays < minFresh -> DecayState.FRESH
            ageDays < minSignificant -> DecayState.MILDLY_AGED
            else -> DecayState.SIGNIFICANTLY_AGED
        }
    }

    fun classifyHeoAge(perigee: Double, ageDays: Double): DecayState {
        //   Low perigee (<1000 km): fresh under 14 d, mildly aged under 28 d
        //   High perigee (>=1000 km): fresh under 28 d, mildly aged under 60 d
        val (minFresh, minSignificant) = if (perigee < 1000.0) {
            Pair(14.0, 28.0)
        } else {
            Pair(28.0, 60.0)
        }
        return when {
            ageDays < 0.0 -> DecayState.FUTURE_DATED
            ageDays < minFresh -> DecayState.FRESH
            ageDays < minSignificant -> DecayState.MILDLY_AGED
            else -> DecayState.SIGNIFICANTLY_AGED
        }
    }

    fun classifyMeoAge(ageDays: Double): DecayState {
        // 0-21d fresh, 21-45d mildly aged.
        val (minFresh, minSignificant) = listOf(21.0, 45.0)
        return when {
            ageDays < 0.0 -> DecayState.FUTURE_DATED
            ageDays < minFresh -> DecayState.FRESH
            ageDays < minSignificant -> DecayState.MILDLY_AGED
            else -> DecayState.SIGNIFICANTLY_AGED
        }
    }

    // ── Localization ────────────────────────────────────────────────

    @Suppress("UNUSED_PARAMETER")
    fun localize(context: Context, en: String?): String? = en

    // ── Validation ──────────────────────────────────────────────────

    /** Validates that the lines form whole TLE triples.
     *  Returns false if a name line is blank or a data line is 60 characters or shorter. */
    fun isValidTle(lines: Array<String>?): Boolean {
        // An empty array passes, because it has zero triples and no lines to reject.
        if (lines == null || lines.size % 3 != 0) return false
        for (line in lines) {
            // A line is judged by its prefix, not its place in the triple. "1 " and "2 " lines
            // need more than 60 characters, and any other line only needs to be non-blank.
            val invalid = if (!line.startsWith("1 ") && !line.startsWith("2 ")) line.isBlank() else line.length <= 60
            if (invalid) return false
        }
        return true
    }
}
