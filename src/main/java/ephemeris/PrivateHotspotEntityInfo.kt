/*
 * Read-only triple of doubles whose meaning depends on the caller: BodyType returns it for bodies,
 * and EphemerisLib builds it for observers.
 */
package ephemeris

/**
 * Spherical coordinates: [a] is the latitude (or declination) in degrees, [b] the longitude in
 * degrees (for an observer) or the right ascension in hours (for a body), [c] the distance (AU for
 * a body, metres above sea level for an observer).
 */
class PrivateHotspotEntityInfo(private val a: Double, private val b: Double, private val c: Double) {
    fun a(): Double = a

    fun b(): Double = b

    fun c(): Double = c
}
