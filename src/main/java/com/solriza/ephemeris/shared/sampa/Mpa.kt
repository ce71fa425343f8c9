/*
 * Computes the Moon's geocentric place from one Spa.Geocentric. Five mean arguments and three
 * additive angles are polynomials in geo.jce. The periodic sums over LR_TERMS and B_TERMS build
 * longitude, latitude and distance. These become parallax, right ascension and declination using
 * geo's nutation and obliquity. The term tables are built once with Mpa and only read afterwards,
 * and Spa supplies the angle helpers and the coordinate conversions.
 */
package com.solriza.ephemeris.shared.sampa

import kotlin.math.asin
import kotlin.math.sin

/**
 * Moon Position Algorithm of NREL's SAMPA: the Moon's geocentric ecliptic longitude, latitude and
 * distance from the periodic terms of Meeus, Astronomical Algorithms, chapter 47 (tables 47.A and
 * 47.B), then the Sun's nutation and obliquity from [Spa.Geocentric].
 */
internal object Mpa {

    /** Geocentric Moon of one instant. */
    class Moon(val lamda: Double, val beta: Double, val distanceKm: Double, val parallax: Double, val alpha: Double, val delta: Double)

    fun moon(geo: Spa.Geocentric): Moon {
        val t = geo.jce
        /**
         * The polynomials are written in nested form, one multiplication per power of t.
         */
        val lPrime = Spa.limitDegrees(218.3164477 + t * (481267.88123421 + t * (-0.0015786 + t * (1.0 / 538841.0 - t / 65194000.0))))
        val d = Spa.limitDegrees(297.8501921 + t * (445267.1114034 + t * (-0.0018819 + t * (1.0 / 545868.0 - t / 113065000.0))))
        val m = Spa.limitDegrees(357.5291092 + t * (35999.0502909 + t * (-0.0001536 + t / 24490000.0)))
        val mPrime = Spa.limitDegrees(134.9633964 + t * (477198.8675055 + t * (0.0087414 + t * (1.0 / 69699.0 - t / 14712000.0))))
        val f = Spa.limitDegrees(93.2720950 + t * (483202.0175233 + t * (-0.0036539 + t * (-1.0 / 3526000.0 + t / 863310000.0))))
        /**
         * a1 to a3 stay unreduced because they only reach sine.
         */
        val a1 = 119.75 + 131.849 * t
        val a2 = 53.09 + 479264.290 * t
        val a3 = 313.45 + 481266.484 * t
        /**
         * e shrinks with t: at t = 1 it is 1 - 0.002516 - 0.0000074 = 0.9974766.
         */
        val e = 1.0 - t * (0.002516 + 0.0000074 * t)
        /**
         * The order D, M, M', F matches columns 0 to 3 of both tables.
         */
        val args = doubleArrayOf(d, m, mPrime, f)

        var sumL = 0.0
        var sumR = 0.0
        for (row in LR_TERMS) {
            // Column 1 is the M multiple, which decides the eccentricity factor.
            val factor = eccentricityFactor(row[1], e)
            val arg = Spa.degToRad(row[0] * args[0] + row[1] * args[1] + row[2] * args[2] + row[3] * args[3])
            // Longitude terms use the sine and distance terms the cosine of the same argument. A
            // zero coefficient drops a row from one sum, as the last row does for longitude.
            sumL += factor * row[4] * sin(arg)
            sumR += factor * row[5] * kotlin.math.cos(arg)
        }
        var sumB = 0.0
        /**
         * Sixty rows of five values; only row[4] is read as the coefficient.
         */
        for (row in B_TERMS) {
            val factor = eccentricityFactor(row[1], e)
            sumB += factor * row[4] * sin(Spa.degToRad(row[0] * args[0] + row[1] * args[1] + row[2] * args[2] + row[3] * args[3]))
        }
        /**
         * These additive terms are in the same millionths of a degree.
         */
        sumL += 3958.0 * sinDeg(a1) + 1962.0 * sinDeg(lPrime - f) + 318.0 * sinDeg(a2)
        sumB += -2235.0 * sinDeg(lPrime) + 382.0 * sinDeg(a3) + 175.0 * sinDeg(a1 - f) +
                175.0 * sinDeg(a1 + f) + 127.0 * sinDeg(lPrime - mPrime) - 115.0 * sinDeg(lPrime + mPrime)

        /**
         * Millionths become degrees, so the first term alone adds 6.288774; geo.delPsi is added on
         * top.
         */
        val lamda = Spa.limitDegrees(lPrime + sumL / 1000000.0 + geo.delPsi)
        val beta = sumB / 1000000.0
        /**
         * Metres become kilometres: the first distance term alone is -20,905.355 km.
         */
        val distance = 385000.56 + sumR / 1000.0
        /**
         * At the mean distance of 385000.56 km this is asin(0.0165666), about 0.949 degrees.
         */
        val parallax = Spa.radToDeg(asin(6378.14 / distance))
        return Moon(lamda, beta, distance, parallax,
            Spa.rightAscension(lamda, geo.epsilon, beta), Spa.declination(beta, geo.epsilon, lamda))
    }

    /**
     * Exact equality on Double works because the multiples are whole numbers converted from Int:
     * |M| of 1 gives e, 2 gives e², and 0 gives 1.
     */
    private fun eccentricityFactor(mMultiple: Double, e: Double): Double = when (Math.abs(mMultiple)) {
        1.0 -> e
        2.0 -> e * e
        else -> 1.0
    }

    private fun sinDeg(degrees: Double): Double = sin(Spa.degToRad(degrees))

    /**
     * A 47.A row holds four multiples, then the longitude and distance coefficients.
     */
    private fun r(d: Int, m: Int, mp: Int, f: Int, l: Double, dist: Double) =
        doubleArrayOf(d.toDouble(), m.toDouble(), mp.toDouble(), f.toDouble(), l, dist)

    /**
     * A 47.B row holds four multiples, then the latitude coefficient only.
     */
    private fun b(d: Int, m: Int, mp: Int, f: Int, lat: Double) =
        doubleArrayOf(d.toDouble(), m.toDouble(), mp.toDouble(), f.toDouble(), lat)

    // Table 47.A: multiples of D, M, M', F; longitude in 1e-6 degree, distance in metres.
    private val LR_TERMS = arrayOf(
        r(0, 0, 1, 0, 6288774.0, -20905355.0), r(2, 0, -1, 0, 1274027.0, -3699111.0),
        r(2, 0, 0, 0, 658314.0, -2955968.0), r(0, 0, 2, 0, 213618.0, -569925.0),
        r(0, 1, 0, 0, -185116.0, 48888.0), r(0, 0, 0, 2, -114332.0, -3149.0),
        r(2, 0, -2, 0, 58793.0, 246158.0), r(2, -1, -1, 0, 57066.0, -152138.0),
        r(2, 0, 1, 0, 53322.0, -170733.0), r(2, -1, 0, 0, 45758.0, -204586.0),
        r(0, 1, -1, 0, -40923.0, -129620.0), r(1, 0, 0, 0, -34720.0, 108743.0),
        r(0, 1, 1, 0, -30383.0, 104755.0), r(2, 0, 0, -2, 15327.0, 10321.0),
        r(0, 0, 1, 2, -12528.0, 0.0), r(0, 0, 1, -2, 10980.0, 79661.0),
        r(4, 0, -1, 0, 10675.0, -34782.0), r(0, 0, 3, 0, 10034.0, -23210.0),
        r(4, 0, -2, 0, 8548.0, -21636.0), r(2, 1, -1, 0, -7888.0, 24208.0),
        r(2, 1, 0, 0, -6766.0, 30824.0), r(1, 0, -1, 0, -5163.0, -8379.0),
        r(1, 1, 0, 0, 4987.0, -16675.0), r(2, -1, 1, 0, 4036.0, -12831.0),
        r(2, 0, 2, 0, 3994.0, -10445.0), r(4, 0, 0, 0, 3861.0, -11650.0),
        r(2, 0, -3, 0, 3665.0, 14403.0), r(0, 1, -2, 0, -2689.0, -7003.0),
        r(2, 0, -1, 2, -2602.0, 0.0), r(2, -1, -2, 0, 2390.0, 10056.0),
        r(1, 0, 1, 0, -2348.0, 6322.0), r(2, -2, 0, 0, 2236.0, -9884.0),
        r(0, 1, 2, 0, -2120.0, 5751.0), r(0, 2, 0, 0, -2069.0, 0.0),
        r(2, -2, -1, 0, 2048.0, -4950.0), r(2, 0, 1, -2, -1773.0, 4130.0),
        r(2, 0, 0, 2, -1595.0, 0.0), r(4, -1, -1, 0, 1215.0, -3958.0),
        r(0, 0, 2, 2, -1110.0, 0.0), r(3, 0, -1, 0, -892.0, 3258.0),
        r(2, 1, 1, 0, -810.0, 2616.0), r(4, -1, -2, 0, 759.0, -1897.0),
        r(0, 2, -1, 0, -713.0, -2117.0), r(2, 2, -1, 0, -700.0, 2354.0),
        r(2, 1, -2, 0, 691.0, 0.0), r(2, -1, 0, -2, 596.0, 0.0),
        r(4, 0, 1, 0, 549.0, -1423.0), r(0, 0, 4, 0, 537.0, -1117.0),
        r(4, -1, 0, 0, 520.0, -1571.0), r(1, 0, -2, 0, -487.0, -1739.0),
        r(2, 1, 0, -2, -399.0, 0.0), r(0, 0, 2, -2, -381.0, -4421.0),
        r(1, 1, 1, 0, 351.0, 0.0), r(3, 0, -2, 0, -340.0, 0.0),
        r(4, 0, -3, 0, 330.0, 0.0), r(2, -1, 2, 0, 327.0, 0.0),
        r(0, 2, 1, 0, -323.0, 1165.0), r(1, 1, -1, 0, 299.0, 0.0),
        r(2, 0, 3, 0, 294.0, 0.0), r(2, 0, -1, -2, 0.0, 8752.0)
    )

    // Table 47.B: multiples of D, M, M', F; latitude in 1e-6 degree.
    private val B_TERMS = arrayOf(
        b(0, 0, 0, 1, 5128122.0), b(0, 0, 1, 1, 280602.0), b(0, 0, 1, -1, 277693.0),
        b(2, 0, 0, -1, 173237.0), b(2, 0, -1, 1, 55413.0), b(2, 0, -1, -1, 46271.0),
        b(2, 0, 0, 1, 32573.0), b(0, 0, 2, 1, 17198.0), b(2, 0, 1, -1, 9266.0),
        b(0, 0, 2, -1, 8822.0), b(2, -1, 0, -1, 8216.0), b(2, 0, -2, -1, 4324.0),
        b(2, 0, 1, 1, 4200.0), b(2, 1, 0, -1, -3359.0), b(2, -1, -1, 1, 2463.0),
        b(2, -1, 0, 1, 2211.0), b(2, -1, -1, -1, 2065.0), b(0, 1, -1, -1, -1870.0),
        b(4, 0, -1, -1, 1828.0), b(0, 1, 0, 1, -1794.0), b(0, 0, 0, 3, -1749.0),
        b(0, 1, -1, 1, -1565.0), b(1, 0, 0, 1, -1491.0), b(0, 1, 1, 1, -1475.0),
        b(0, 1, 1, -1, -1410.0), b(0, 1, 0, -1, -1344.0), b(1, 0, 0, -1, -1335.0),
        b(0, 0, 3, 1, 1107.0), b(4, 0, 0, -1, 1021.0), b(4, 0, -1, 1, 833.0),
        b(0, 0, 1, -3, 777.0), b(4, 0, -2, 1, 671.0), b(2, 0, 0, -3, 607.0),
        b(2, 0, 2, -1, 596.0), b(2, -1, 1, -1, 491.0), b(2, 0, -2, 1, -451.0),
        b(0, 0, 3, -1, 439.0), b(2, 0, 2, 1, 422.0), b(2, 0, -3, -1, 421.0),
        b(2, 1, -1, 1, -366.0), b(2, 1, 0, 1, -351.0), b(4, 0, 0, 1, 331.0),
        b(2, -1, 1, 1, 315.0), b(2, -2, 0, -1, 302.0), b(0, 0, 1, 3, -283.0),
        b(2, 1, 1, -1, -229.0), b(1, 1, 0, -1, 223.0), b(1, 1, 0, 1, 223.0),
        b(0, 1, -2, -1, -220.0), b(2, 1, -1, -1, -220.0), b(1, 0, 1, 1, -185.0),
        b(2, -1, -2, -1, 181.0), b(0, 1, 2, 1, -177.0), b(4, 0, -2, -1, 176.0),
        b(4, -1, -1, -1, 166.0), b(1, 0, 1, -1, -164.0), b(4, 0, 1, -1, 132.0),
        b(1, 0, -1, -1, -119.0), b(4, -1, 0, -1, 115.0), b(2, -2, 0, 1, 107.0)
    )
}
