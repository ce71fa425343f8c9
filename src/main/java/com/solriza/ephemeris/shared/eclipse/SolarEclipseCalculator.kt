/*
 * Finds one place's view of a solar eclipse by projecting the observer onto the fundamental plane
 * with At and iterating in time there. calculate first converges on the moment the observer is
 * closest to the shadow axis. It stops with an empty result when the place is outside the
 * penumbra; otherwise it derives magnitude, type and obscuration before contact searches for the
 * contacts. At is one mutable evaluator shared by all these steps: every set(t) overwrites its
 * fields, and altitude and millis read whatever the last set left.
 */
package com.solriza.ephemeris.shared.eclipse

import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.asin
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.math.tan

/**
 * Local circumstances of a solar eclipse from its Besselian elements. Each eclipse takes 28 values
 * in an element table: 0 JD (TD) of 0h of the day, 1 t0 (TD hours), 2 delta T (s), 3-6 x, 7-10 y,
 * 11-13 d (deg), 14-16 mu (deg), 17-19 l1, 20-22 l2 (polynomials in t - t0, hours), 23 tan f1,
 * 24 tan f2, 25-26 the valid range of t - t0, 27 the TD hour of greatest eclipse.
 */
class SolarEclipseCalculator {

    /** The eclipse at [index] of [elements] seen from the place (degrees, east positive; metres). */
    fun calculate(elements: DoubleArray, index: Int, latitude: Double, longitude: Double, elevation: Double): SolarEclipseResult {
        // Record index 1 is the slice 28 until 56.
        val e = elements.copyOfRange(index * 28, index * 28 + 28)
        val r = SolarEclipseResult()
        r.mJulianDay = e[0] + (e[27] - e[2] / 3600.0) / 24.0
        val phi = Math.toRadians(latitude)
        val u = atan(0.99664719 * tan(phi))
        // A NaN elevation counts as 0. At latitude 0, u is 0, so rhoSin is 0 and rhoCos is 1 + h.
        val h = (if (elevation.isNaN()) 0.0 else elevation) / 6378140.0
        val rhoSin = 0.99664719 * sin(u) + h * sin(phi)
        val rhoCos = cos(u) + h * cos(phi)
        val at = At(e, longitude, rhoSin, rhoCos)

        // Maximum: the time when the observer is closest to the shadow axis.
        var t = e[27] - e[1]
        for (i in 0 until 20) {
            at.set(t)
            val tau = -(at.u * at.a + at.v * at.b) / at.n2
            t += tau
            if (abs(tau) < 1e-7) break
        }
        at.set(t)
        val m = sqrt(at.u * at.u + at.v * at.v)
        // Outside the penumbra, or more than an hour beyond the valid range, the result keeps type
        // NONE, null times and mDepth -1.
        if (m >= at.l1 || t < e[25] - 1 || t > e[26] + 1) return r

        r.mMax = at.millis(t)
        r.mAltMax = at.altitude(phi)
        // On the axis m = 0, so l1 0.54 and l2 -0.01 give 0.54 / 0.53 ≈ 1.019.
        r.mMag = (at.l1 - m) / (at.l1 + at.l2)
        r.mLocalType = when {
            // As m is never negative, m < l2 needs a positive l2, so TOTAL and ANGULAR cannot both
            // match.
            m < abs(at.l2) && at.l2 < 0 -> SolarEclipseType.TOTAL
            m < at.l2 -> SolarEclipseType.ANGULAR
            else -> SolarEclipseType.PARTIAL
        }
        r.mDepth = obscuration(r.mMag, (at.l1 - at.l2) / (at.l1 + at.l2))

        // contact leaves at set to the contact time, so the altitude read in also belongs to that
        // contact; a null contact leaves the altitude NaN.
        r.mU1 = contact(at, t, -1, true)?.also { r.mAltU1 = at.altitude(phi) }
        r.mU4 = contact(at, t, 1, true)?.also { r.mAltU4 = at.altitude(phi) }
        if (r.mLocalType != SolarEclipseType.PARTIAL) {
            r.mU2 = contact(at, t, -1, false)?.also { r.mAltU2 = at.altitude(phi) }
            r.mU3 = contact(at, t, 1, false)?.also { r.mAltU3 = at.altitude(phi) }
        }
        return r
    }

    // Iterates to the contact before (sign -1) or after (1) the maximum at t; the penumbral edge
    // gives the first and fourth contact, the umbral one the second and third.
    private fun contact(at: At, tMax: Double, sign: Int, penumbral: Boolean): Long? {
        var t = tMax
        for (i in 0 until 20) {
            at.set(t)
            val l = if (penumbral) at.l1 else abs(at.l2)
            val n = sqrt(at.n2)
            // s is the observer's distance from the axis's line of motion, measured in shadow
            // radii; beyond 1 the path misses that edge.
            val s = (at.a * at.v - at.u * at.b) / (n * l)
            if (abs(s) > 1) return null
            // Closest approach plus or minus the half-chord l·sqrt(1 - s²) divided by the speed n,
            // in hours; sign -1 gives the edge before the maximum.
            val tau = -(at.u * at.a + at.v * at.b) / at.n2 + sign * l / n * sqrt(1 - s * s)
            t += tau
            if (abs(tau) < 1e-7) break
        }
        at.set(t)
        return at.millis(t)
    }

    // Fraction of the Sun's area covered: the overlap of the Sun's disk (radius 1) and the Moon's
    // (radius ratio) whose centres are 1 + ratio - 2 mag apart.
    private fun obscuration(mag: Double, ratio: Double): Double {
        val s = 1 + ratio - 2 * mag
        if (s >= 1 + ratio) return 0.0
        // One disk lies inside the other: a Moon at least as large covers everything, and a
        // smaller one covers ratio², so a ratio of 0.95 gives 0.9025.
        if (s <= abs(1 - ratio)) return if (ratio >= 1) 1.0 else ratio * ratio
        val alpha = acos((s * s + 1 - ratio * ratio) / (2 * s))
        val beta = acos((s * s + ratio * ratio - 1) / (2 * s * ratio))
        val k = sqrt((-s + 1 + ratio) * (s + 1 - ratio) * (s - 1 + ratio) * (s + 1 + ratio))
        // Lens area over the Sun's area π. Equal disks with mag 0.5 give s = 1, alpha = beta = π/3
        // and k = √3, about 0.391.
        return (alpha + beta * ratio * ratio - 0.5 * k) / Math.PI
    }

    /** The elements evaluated at one time for one observer. */
    private class At(private val e: DoubleArray, longitude: Double, private val rhoSin: Double, private val rhoCos: Double) {
        private val lng = longitude
        var u = 0.0; var v = 0.0; var a = 0.0; var b = 0.0; var n2 = 1.0
        var l1 = 0.0; var l2 = 0.0
        private var d = 0.0; private var hAngle = 0.0

        /**
         * Every field written here describes time t, with l1 and l2 narrowed by zeta times tan f1
         * or tan f2.
         */
        fun set(t: Double) {
            val x = poly(3, 4, t); val y = poly(7, 4, t)
            d = Math.toRadians(poly(11, 3, t))
            val mu = poly(14, 3, t)
            val dx = dpoly(3, 4, t); val dy = dpoly(7, 4, t)
            val dd = Math.toRadians(dpoly(11, 3, t)); val dmu = Math.toRadians(dpoly(14, 3, t))
            hAngle = Math.toRadians(mu + lng - 0.00417807 * e[2])
            val xi = rhoCos * sin(hAngle)
            val eta = rhoSin * cos(d) - rhoCos * cos(hAngle) * sin(d)
            val zeta = rhoSin * sin(d) + rhoCos * cos(hAngle) * cos(d)
            val dxi = dmu * rhoCos * cos(hAngle)
            val deta = dmu * xi * sin(d) - zeta * dd
            u = x - xi; v = y - eta; a = dx - dxi; b = dy - deta
            n2 = a * a + b * b
            l1 = poly(17, 3, t) - zeta * e[23]
            l2 = poly(20, 3, t) - zeta * e[24]
        }

        /** Altitude of the Sun in degrees at the time last set. */
        fun altitude(phi: Double): Double =
            Math.toDegrees(asin(sin(d) * sin(phi) + cos(d) * cos(phi) * cos(hAngle)))

        /**
         * t + e[1] is the TD hour; subtracting delta T gives UT.
         */
        fun millis(t: Double): Long = Math.round((e[0] + (t + e[1] - e[2] / 3600.0) / 24.0 - 2440587.5) * 86400000.0)

        private fun poly(from: Int, count: Int, t: Double): Double {
            var s = 0.0
            // Horner's rule: ((c3·t + c2)·t + c1)·t + c0 for four coefficients.
            for (i in count - 1 downTo 0) s = s * t + e[from + i]
            return s
        }

        private fun dpoly(from: Int, count: Int, t: Double): Double {
            var s = 0.0
            // The same rule applied to i·c_i gives c1 + 2c2·t + 3c3·t².
            for (i in count - 1 downTo 1) s = s * t + i * e[from + i]
            return s
        }
    }

    /**
     * Catalog codes other than A, T and H map to PARTIAL.
     */
    companion object {
        /**
         * One catalog line: year month day hour minute second (UT of greatest eclipse), type
         * (P partial, A annular, T total, H hybrid), latitude and longitude of greatest eclipse.
         */
        fun createCategory(line: String, time: Long): EclipseCatalog =
            parseCatalogLine(line) { code ->
                when (code) {
                    "A" -> SolarEclipseType.ANGULAR
                    "T" -> SolarEclipseType.TOTAL
                    "H" -> SolarEclipseType.HYBRID
                    else -> SolarEclipseType.PARTIAL
                }
            }
    }
}

/**
 * Trims the line, splits it on whitespace runs and reads nine fields: six integers, a type code
 * and two decimals. Fewer or malformed fields throw, and extra fields are ignored.
 */
internal fun parseCatalogLine(line: String, type: (String) -> EclipseType): EclipseCatalog {
    val f = line.trim().split(Regex("\\s+"))
    val c = EclipseCatalog()
    c.mYear = f[0].toInt(); c.mMonth = f[1].toInt(); c.mDay = f[2].toInt()
    c.mHour = f[3].toInt(); c.mMinute = f[4].toInt(); c.mSecond = f[5].toInt()
    c.mType = type(f[6])
    c.mLat = f[7].toDouble(); c.mLng = f[8].toDouble()
    return c
}
