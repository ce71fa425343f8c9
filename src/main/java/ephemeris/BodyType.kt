/*
 * Subclasses supply only heliocentricVector, and every other place follows from it. The geocentric
 * vector subtracts the Earth taken from the shared Solver, the equatorial place rotates that
 * vector by the obliquity, and the horizon place hands the equatorial one to TopocentricPosition.
 * The open methods call protected compute functions, so an override can still reach the base
 * result.
 */
package ephemeris

import kotlin.math.sqrt

/**
 * A body of the solar system, placed from its heliocentric ecliptic vector (AU) at a time given
 * in days since 2000 Jan 0.0 UT: geocentric vector, geocentric equatorial place and the
 * observer's horizon.
 */
abstract class BodyType(val entityName: String) {

    abstract fun heliocentricVector(daysSinceEpoch: Double): ElevationDataSource

    /** Heliocentric spherical place (latitude, longitude, distance). */
    open fun equatorialPosition(daysSinceEpoch: Double): PrivateHotspotEntityInfo = computeEquatorial(daysSinceEpoch)

    /** Geocentric ecliptic vector. */
    open fun baseVector(daysSinceEpoch: Double): ElevationDataSource = computeBase(daysSinceEpoch)

    /** Geocentric equatorial place (declination, right ascension in hours, distance) for an observer. */
    open fun observedPosition(daysSinceEpoch: Double, observerContext: PrivateHotspotEntityInfo?): PrivateHotspotEntityInfo =
        computeObserved(daysSinceEpoch, observerContext!!)

    /** Altitude and azimuth for an observer at (latitude, longitude). */
    open fun topocentric(daysSinceEpoch: Double, timeLongitude: PrivateHotspotEntityInfo?): TopocentricPosition =
        computeTopocentric(daysSinceEpoch, timeLongitude!!)

    protected fun computeEquatorial(daysSinceEpoch: Double): PrivateHotspotEntityInfo {
        val v = heliocentricVector(daysSinceEpoch)
        // The pair holds latitude first and longitude second; the distance is the vector's length
        // in AU.
        val angles = EphemerisLib.Solver.toSphericalAngles(v.x, v.y, v.z)
        return PrivateHotspotEntityInfo(angles.first, angles.second, sqrt(v.x * v.x + v.y * v.y + v.z * v.z))
    }

    /**
     * The body's vector minus the Earth's at the same time; for the Earth itself this is the zero
     * vector.
     */
    protected fun computeBase(daysSinceEpoch: Double): ElevationDataSource =
        heliocentricVector(daysSinceEpoch).subtract(EphemerisLib.Solver.earth().heliocentricVector(daysSinceEpoch))

    /**
     * The geocentric vector turned from the ecliptic to the equator by the obliquity of the date.
     * The place is geocentric, so the observer is not needed for it.
     */
    protected fun computeObserved(daysSinceEpoch: Double, observerContext: PrivateHotspotEntityInfo): PrivateHotspotEntityInfo {
        val v = baseVector(daysSinceEpoch)
        // The obliquity in degrees falls linearly with time: 23.4393 at day 0 and about 23.4263
        // after 36525 days.
        val obliquity = 23.4393 - 3.563E-7 * daysSinceEpoch
        // A rotation about the x axis, which points to the equinox and so is shared by both
        // frames.
        val y = v.y * ScaleMarkerRegistry.cosDeg(obliquity) - v.z * ScaleMarkerRegistry.sinDeg(obliquity)
        val z = v.y * ScaleMarkerRegistry.sinDeg(obliquity) + v.z * ScaleMarkerRegistry.cosDeg(obliquity)
        val angles = EphemerisLib.Solver.toSphericalAngles(v.x, y, z)
        // The declination stays in degrees, while the right ascension goes from degrees to hours,
        // so 90 becomes 6.
        return PrivateHotspotEntityInfo(angles.first, angles.second / 15.0, sqrt(v.x * v.x + y * y + z * z))
    }

    /** Refraction of 34' at the horizon, as TopocentricPosition takes it in arcminutes. */
    protected fun computeTopocentric(daysSinceEpoch: Double, timeLongitude: PrivateHotspotEntityInfo): TopocentricPosition =
        TopocentricPosition(observedPosition(daysSinceEpoch, timeLongitude), timeLongitude, daysSinceEpoch, 34.0)
}
