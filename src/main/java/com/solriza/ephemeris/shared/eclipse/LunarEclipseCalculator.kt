/*
 * Reads one lunar eclipse record, turns its TD hours into UT epoch times, and gives the Moon's
 * altitude at each time from a linear track of its position. The type depends only on the record's
 * umbral magnitude. The place enters only through the altitudes, so an eclipse below the horizon
 * still gets all its times. createCategory parses catalog lines through the shared
 * parseCatalogLine.
 */
package com.solriza.ephemeris.shared.eclipse

import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin

/**
 * Circumstances of a lunar eclipse at a place. Each eclipse takes 22 values in an element table:
 * 0 JD (TD) of 0h of the day, 1 TD hour of greatest eclipse, 2 delta T (s), 3-9 TD hours of P1, U1,
 * U2, greatest eclipse, U3, U4 and P4 (NaN for a phase that does not happen), 10 penumbral and
 * 11 umbral magnitude, 12-13 the Moon's right ascension (deg) at greatest eclipse and its hourly
 * change, 14-15 the same for declination, 16 the Moon's horizontal parallax (deg), 17 its
 * semi-diameter (deg), 18 gamma, 19-20 penumbral and umbral radius (deg), 21 Saros number.
 */
class LunarEclipseCalculator {

    /** The eclipse at [index] of [elements] seen from the place (degrees, east positive). */
    fun calculate(elements: DoubleArray, index: Int, latitude: Double, longitude: Double, elevation: Double): LunarEclipseResult {
        // Record index 2 is the slice 44 until 66.
        val e = elements.copyOfRange(index * 22, index * 22 + 22)
        val r = LunarEclipseResult()
        // TD hour minus delta T gives UT. For the first bundled record, 18.216 - 69.5 / 3600 =
        // 18.1967 h, which gives JD 2460926.2582.
        r.mJulianDay = e[0] + (e[1] - e[2] / 3600.0) / 24.0
        r.mMagPenumbral = e[10]
        r.mMag = e[11]
        r.mLocalType = when {
            e[11] >= 1 -> LunarEclipseType.TOTAL
            e[11] > 0 -> LunarEclipseType.PARTIAL
            else -> LunarEclipseType.PENUMBRAL
        }
        // A NaN hour gives a null time and a NaN altitude, so absent phases need no separate
        // check.
        r.mP1 = millis(e, e[3]); r.mAltP1 = altitude(e, e[3], latitude, longitude)
        r.mU1 = millis(e, e[4]); r.mAltU1 = altitude(e, e[4], latitude, longitude)
        r.mU2 = millis(e, e[5]); r.mAltU2 = altitude(e, e[5], latitude, longitude)
        r.mMax = millis(e, e[6]); r.mAltMax = altitude(e, e[6], latitude, longitude)
        r.mU3 = millis(e, e[7]); r.mAltU3 = altitude(e, e[7], latitude, longitude)
        r.mU4 = millis(e, e[8]); r.mAltU4 = altitude(e, e[8], latitude, longitude)
        r.mP4 = millis(e, e[9]); r.mAltP4 = altitude(e, e[9], latitude, longitude)
        return r
    }

    /**
     * Days since JD 2440587.5 times 86,400,000, rounded to the nearest millisecond.
     */
    private fun millis(e: DoubleArray, hour: Double): Long? =
        if (hour.isNaN()) null else Math.round((e[0] + (hour - e[2] / 3600.0) / 24.0 - 2440587.5) * 86400000.0)

    // Topocentric altitude of the Moon in degrees at the TD hour, from its position near greatest
    // eclipse and the sidereal time at the place.
    private fun altitude(e: DoubleArray, hour: Double, latitude: Double, longitude: Double): Double {
        if (hour.isNaN()) return Double.NaN
        val dt = hour - e[1]
        val ra = e[12] + e[13] * dt
        val dec = Math.toRadians(e[14] + e[15] * dt)
        val jd = e[0] + (hour - e[2] / 3600.0) / 24.0
        // Sidereal time in degrees, left unreduced because it only reaches cos.
        val gmst = 280.46061837 + 360.98564736629 * (jd - 2451545.0)
        val h = Math.toRadians(gmst + longitude - ra)
        val phi = Math.toRadians(latitude)
        val alt = asin(sin(phi) * sin(dec) + cos(phi) * cos(dec) * cos(h))
        // Lowers the altitude by parallax times cos(alt): with parallax 0.985, a Moon on the
        // horizon reads -0.985.
        return Math.toDegrees(alt) - e[16] * cos(alt)
    }

    /**
     * Catalog codes other than T and P, N included, map to PENUMBRAL.
     */
    companion object {
        /**
         * One catalog line: year month day hour minute second (UT of greatest eclipse), type
         * (N penumbral, P partial, T total), latitude and longitude where the Moon is at the zenith.
         */
        fun createCategory(line: String, time: Long): EclipseCatalog =
            parseCatalogLine(line) { code ->
                when (code) {
                    "T" -> LunarEclipseType.TOTAL
                    "P" -> LunarEclipseType.PARTIAL
                    else -> LunarEclipseType.PENUMBRAL
                }
            }
    }
}
