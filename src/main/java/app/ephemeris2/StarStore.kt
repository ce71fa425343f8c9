package app.ephemeris2

import app.astro.CelestialObject
import app.astro.EphemerisResult
import app.solar.AstroProvider
import app.dof.GeoMath
import geo.LatLng2

/**
 * The meteor shower mode's selection (the shower picked from the list) and its
 * radiant's position, kept for the place and time it was computed for, as SelectionState keeps the
 * star's.
 */
object StarStore {
    private var selected: CelestialObject? = null
    private var lastSelected: CelestialObject? = null
    private var lastLatLng: LatLng2? = null
    private var lastTime: Long? = null
    private var radiantAzimuth = 0.0
    private var radiantElevation = 0.0

    fun setStar(star: CelestialObject) {
        selected = star
    }

    fun azimuth(): Double = radiantAzimuth

    fun elevation(): Double = radiantElevation

    /** Whether the radiant must be recomputed: another place (10 km), time or shower. */
    fun needsUpdate(latLng: LatLng2, time: Long): Boolean =
        lastLatLng == null || GeoMath.geodesicDistance(latLng, lastLatLng) >= 10000.0 ||
            lastTime != time || lastSelected !== selected

    /** Computes the selected shower's radiant for [latLng] and [time] when needsUpdate says so. */
    fun update(latLng: LatLng2, time: Long) {
        val shower = selected ?: return
        if (!needsUpdate(latLng, time)) return
        AstroProvider.defaultCalc.setObserver(shower)
        val pos = AstroProvider.defaultCalc.calc(latLng.latitude, latLng.longitude, time, EphemerisResult.getMaskBody())
        radiantAzimuth = pos.maxAltitude
        radiantElevation = pos.setTime
        lastLatLng = latLng.copy()
        lastTime = time
        lastSelected = shower
    }

    fun reset() {
        selected = null
        radiantAzimuth = 0.0
        radiantElevation = 0.0
        lastSelected = null
        lastLatLng = null
        lastTime = null
    }
}
