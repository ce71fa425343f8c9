/*
 * Plain holders that the calculators fill: a shared base with greatest-eclipse time, contacts and
 * altitudes, extended with solar obscuration or with lunar penumbral fields.
 */
package com.solriza.ephemeris.shared.eclipse

/**
 * The circumstances of one eclipse at one place: times (epoch ms, UTC; null when the phase does not
 * happen there) and the altitudes in degrees of the eclipsed body at them.
 */
open class EclipseResult {
    /** Julian day (UT) of greatest eclipse, the moment the catalog lists. */
    var mJulianDay = 0.0
    /**
     * Stays NONE when the solar calculator finds the place outside the penumbra, because it then
     * returns the result untouched.
     */
    var mLocalType: EclipseType = EclipseType.NONE
    var mMag = 0.0

    var mMax: Long? = null
    var mU1: Long? = null
    var mU2: Long? = null
    var mU3: Long? = null
    var mU4: Long? = null

    /**
     * An altitude stays NaN wherever the matching time stays null.
     */
    var mAltMax = Double.NaN
    var mAltU1 = Double.NaN
    var mAltU2 = Double.NaN
    var mAltU3 = Double.NaN
    var mAltU4 = Double.NaN
}

/** A solar eclipse seen from a place; U1..U4 are the first to fourth contacts. */
class SolarEclipseResult : EclipseResult() {
    /** Fraction of the Sun's disk covered at maximum; negative when unknown. */
    var mDepth = -1.0
}

/** A lunar eclipse; U1..U4 are the umbral contacts, P1 and P4 the penumbral ones. */
class LunarEclipseResult : EclipseResult() {
    var mMagPenumbral = 0.0
    var mP1: Long? = null
    var mP4: Long? = null
    var mAltP1 = Double.NaN
    var mAltP4 = Double.NaN
}
